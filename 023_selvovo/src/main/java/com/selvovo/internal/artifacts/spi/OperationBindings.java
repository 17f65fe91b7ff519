/*
 * Keeps a registry that maps each operation type to the one implementation class bound to it.
 * Bindings are added once through putBinding and later resolved through getOperationBinding, which
 * throws for unbound types. hasBinding lets callers test for a binding first instead of catching
 * that exception.
 */
package com.selvovo.internal.artifacts.spi;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.spi.Operation;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class OperationBindings {

    /**
     * Each value is a subclass of its key, because putBinding's type parameter ties the
     * implementation class to the operation class.
     */
    private final Map<Class<? extends Operation<?>>, Class<? extends Operation<?>>> bindings = new HashMap<Class<? extends Operation<?>>, Class<? extends Operation<?>>>();

    public <O extends Operation<?>> void putBinding(Class<O> operationKlass, Class<? extends O> implementationKlass) {
        checkNotNull(operationKlass);
        checkNotNull(implementationKlass, "A null binding must not be provided for operation %s", operationKlass
                .getSimpleName());
        // A second binding for the same operation type throws IllegalArgumentException rather than
        // replacing the first one.
        checkArgument(!bindings.containsKey(operationKlass), "A binding for %s has already been set", operationKlass
                .getSimpleName());

        bindings.put(operationKlass, implementationKlass);
    }

    public <O extends Operation<?>> Class<? extends O> getOperationBinding(Class<O> spiKlass) {
        checkNotNull(spiKlass);

        // The unchecked cast holds because putBinding is the only method that writes to the map.
        Class<? extends O> result = (Class<? extends O>) bindings.get(spiKlass);
        if (result == null) {
            throw new UnsupportedOperationException(MessageFormat.format("Operation not supported: {0}", spiKlass
                    .getSimpleName()));
        }
        return checkNotNull(result);
    }

    public boolean hasBinding(Class<? extends Operation<?>> spiKlass) {
        return bindings.containsKey(spiKlass);
    }
}
