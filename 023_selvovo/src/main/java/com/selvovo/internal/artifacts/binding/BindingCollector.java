/*
 * Gathers operation bindings of two kinds: explicit bindings, which may carry conditions, and
 * defaults keyed by SPI class. getBindings validates the conditional explicit bindings and then
 * merges both kinds into one immutable set, while getBindingsUnchecked skips that validation.
 * Defaults are resolved when bindings are read, not when they are added, so the order of
 * putBinding and putDefaultBinding calls does not change the result.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.spi.OperationBindingValidation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BindingCollector {

    private final Set<OperationBinding> bindings = new HashSet<>();
    /**
     * Maps an SPI class to its default implementation, so a later putDefaultBinding for the same
     * SPI class replaces the earlier one.
     */
    private final Map<Class<? extends Operation<?>>, Class<? extends Operation<?>>> defaultBindings = new HashMap<>();
    private final OperationBindingFactory factory;

    public BindingCollector(OperationBindingFactory factory) {
        this.factory = factory;
    }

    public <O extends Operation<?>> void putBinding(Class<O> spiClass, Class<? extends O> operationClass,
            ContextAwareCondition... conditions) {
        // The factory builds the binding from the SPI class, the implementation and the given
        // conditions.
        OperationBinding binding = factory.newOperationBinding(spiClass, operationClass, conditions);
        bindings.add(binding);
    }

    public <O extends Operation<?>> void putDefaultBinding(Class<O> spiClass, Class<? extends O> operationClass) {
        @SuppressWarnings("unchecked")
        Class<? extends Operation<?>> badGenerics = operationClass;
        defaultBindings.put(spiClass, badGenerics);

    }

    public <O extends Operation<?>> Set<OperationBinding> getBindings() {
        validateBindings();
        return getBindingsUnchecked();
    }

    public <O extends Operation<?>> Set<OperationBinding> getBindingsUnchecked() {
        ImmutableSet.Builder<OperationBinding> allBindings = ImmutableSet.builder();
        allBindings.addAll(bindings);
        // Defaults are worked out now, against whatever explicit bindings exist at this moment.
        allBindings.addAll(determineDefaultBindings());

        return allBindings.build();
    }

    private void validateBindings() {
        OperationBindingValidation.validateConditionalBindings(bindings);
    }

    /**
     * Only explicit bindings are searched. With no arguments this is true as soon as any explicit
     * binding exists, because containsAll of an empty list is true.
     */
    public boolean hasMatchingBinding(OperationCondition... matchConditions) {
        return bindings.stream().anyMatch(b -> {
            Set<OperationCondition> conditions = b.getConditions();
            return conditions.containsAll(Arrays.asList(matchConditions));
        });

    }

    private Set<OperationBinding> determineDefaultBindings() {
        // Example: with defaults S to A and T to B and an explicit binding for S, only T gets a
        // default binding, created without extra conditions.
        return defaultBindings.entrySet().stream().filter(e -> !hasBinding(e.getKey()))
                .map(e -> createBinding(e.getKey(), e.getValue())).collect(Collectors.toSet());
    }

    private <O extends Operation<?>> OperationBinding createBinding(Class<? extends Operation<?>> spiClass,
            Class<? extends Operation<?>> operationClass) {
        @SuppressWarnings("unchecked")
        Class<O> badGenerics = (Class<O>) spiClass;
        return factory.newOperationBinding(badGenerics, (Class<? extends O>) operationClass);
    }

    private boolean hasBinding(Class<? extends Operation<?>> spiClass) {
        // Only the SPI class is compared. Any explicit binding for that class suppresses the
        // default, even one whose conditions later fail.
        return bindings.stream().anyMatch(b -> b.getSpiClass().equals(spiClass));
    }

}
