/*
 * Declares how an operation, identified by its class, is run with the supplied modules and how its
 * typed value is returned.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.modules.OperationModule;

public interface OperationInvoker {

    <O extends Operation<V>, V> V invokeOperation(Class<O> operation, OperationModule... modules);
}
