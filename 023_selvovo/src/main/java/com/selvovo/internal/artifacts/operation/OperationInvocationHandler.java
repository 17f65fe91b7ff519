package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.spi.Operation;

/**
 * Represents an element in the invocation chain used to execute an {@link Operation}.
 * 
 */
public interface OperationInvocationHandler {

    <T> T perform(Operation<T> operation, OperationContext context);

}
