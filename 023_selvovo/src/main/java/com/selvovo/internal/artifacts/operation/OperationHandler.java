/*
 * Declares the entry points that run an operation class with a Guice injector, optionally with a
 * prepared OperationExecutionContext, and exposes the invocation chain that does the work.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.inject.Injector;
import com.selvovo.artifacts.spi.Operation;

/**
 * Executes {@link Operation}s
 */
public interface OperationHandler {

    /**
     * Perform the given operation type
     */
    <T, O extends Operation<T>> T perform(final Class<? extends O> operationClass, final Class<O> operationType,
            Injector injector);

    <T, O extends Operation<T>> T perform(final Class<? extends O> operationClass, final Class<O> operationType,
            Injector injector, OperationExecutionContext operationExecutionContext);

    OperationInvocationHandler getInvocationHandler();
}
