/*
 * Chooses the implementing class for an SPI operation from a fixed set of bindings, for one
 * execution context. Bindings are first narrowed to those for exactly that SPI class. Unless the
 * class carries @NotConditional, they are then narrowed to those the evaluator accepts. No match
 * gives null from resolveBinding or an UnsupportedCapabilityException from resolveBindingChecked.
 * More than one match throws IllegalStateException.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.artifacts.spi.exceptions.UnsupportedCapabilityException;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.text.MessageFormat;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class OperationBindingResolver {

    private final Set<OperationBinding> bindings;
    private final OperationExecutionContext context;
    private final OperationConditionEvaluator evaluator;

    public OperationBindingResolver(Set<OperationBinding> bindings, OperationConditionEvaluator evaluator,
            OperationExecutionContext context) {
        this.bindings = bindings;
        this.evaluator = evaluator;
        this.context = context;
    }

    public <O extends Operation<?>> Class<? extends O> resolveBindingChecked(Class<O> spiClass) {
        Class<? extends O> binding = resolveBinding(spiClass);
        if (binding == null) {
            // A missing binding is reported as an unsupported capability of this SPI class.
            throw new UnsupportedCapabilityException(spiClass);
        }
        return binding;
    }

    @Nullable
    public <O extends Operation<?>> Class<? extends O> resolveBinding(Class<O> spiClass) {
        Set<OperationBinding> matchingBindings = evaluateBindings(spiClass);
        return determineBinding(spiClass, matchingBindings);
    }

    private Set<OperationBinding> evaluateBindings(Class<?> spiClass) {
        // The match is by identity on the exact class, so bindings for a super- or sub-interface
        // are not picked up.
        Stream<OperationBinding> matchingBindings = bindings.stream().filter(b -> b.getSpiClass() == spiClass);
        // For @NotConditional SPI classes no condition is evaluated, so every binding for the
        // class counts and two or more of them are an error.
        if (spiClass.isAnnotationPresent(NotConditional.class)) {
            return matchingBindings.collect(Collectors.toSet());
        }
        return matchingBindings.filter(b -> evaluator.isSatisfied(b, context)).collect(Collectors.toSet());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private <O extends Operation<?>> Class<? extends O> determineBinding(Class<O> spiClass,
            Set<OperationBinding> matchingBindings) {
        // Example: two matches throw with both log identities listed, one match returns its
        // implementation class, and zero matches return null.
        if (matchingBindings.size() > 1) {
            throwTooManyMatches(spiClass, matchingBindings);
        }
        return (Class<? extends O>) matchingBindings.stream().map(b -> b.getOperationClass(spiClass)).findAny()
                .orElse(null);
    }

    private void throwTooManyMatches(Class<?> spiClass, Set<OperationBinding> matchingBindings) {
        // @formatter:off
        String matchingBindingsIdentity = matchingBindings
                .stream()
                .map(b -> b.logIdentity())
                .sorted()
                .collect(Collectors.joining(", "));
        throw new IllegalStateException(MessageFormat.format(
                "Multiple operations ({0}) match, unable to determine operation for {1}", matchingBindingsIdentity,
                spiClass.getSimpleName()));
        // @formatter:on
    }
}
