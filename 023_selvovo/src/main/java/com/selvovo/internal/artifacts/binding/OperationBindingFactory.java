/*
 * Creates an OperationBinding from an SPI class, its implementation class and any context-aware
 * conditions.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.spi.Operation;

public interface OperationBindingFactory {

    public abstract <O extends Operation<?>> OperationBinding newOperationBinding(Class<O> spiClass,
            Class<? extends O> operationClass, ContextAwareCondition... contexts);

}
