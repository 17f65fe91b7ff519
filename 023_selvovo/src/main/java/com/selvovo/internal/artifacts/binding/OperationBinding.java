/*
 * Ties an SPI operation class to the class that implements it and to the conditions under which
 * that implementation applies. Every binding also carries an OperationClassCondition for its SPI
 * class, and its conditions are kept in the order set by OperationConditionComparator. isSatisfied
 * requires every condition to hold, evaluating each one as a ContextAwareCondition. Each condition
 * receives the context's entity, or an empty anonymous entity when the context holds none.
 */
package com.selvovo.internal.artifacts.binding;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class OperationBinding {

    private final Class<? extends Operation<?>> spiClass;
    private final Class<? extends Operation<?>> operationClass;
    /**
     * Holds the caller's conditions plus the added OperationClassCondition, in sorted order.
     */
    private final List<OperationCondition> conditions;

    public <O extends Operation<?>> OperationBinding(Class<O> spiClass, Class<? extends O> operationClass,
            Set<OperationCondition> conditions) {
        this.operationClass = operationClass;
        this.spiClass = spiClass;
        // The conditions are copied so that adding and sorting leave the caller's set unchanged.
        this.conditions = new ArrayList<>(conditions);
        this.conditions.add(new OperationClassCondition(spiClass));
        // Sorting fixes the order in which isSatisfied evaluates conditions, and allMatch stops at
        // the first one that fails.
        this.conditions.sort(new OperationConditionComparator());
    }

    public boolean isSatisfied(OperationConditionEvaluator evaluator, OperationExecutionContext context) {
        // allMatch stops at the first failing condition, and the entity is looked up again for
        // each condition.
        return conditions.stream().allMatch(c -> isSatisfied(c, evaluator, context));
    }

    private boolean isSatisfied(OperationCondition condition, OperationConditionEvaluator evaluator,
            OperationExecutionContext context) {
        Entity entity = getEntity(context);
        // Every condition, the added OperationClassCondition included, must be a
        // ContextAwareCondition, or this cast throws ClassCastException.
        return ((ContextAwareCondition) condition).isSatisfied(entity, context, evaluator);
    }

    private Entity getEntity(OperationExecutionContext context) {
        // When the context holds no Entity, an anonymous Entity with an empty schema is passed
        // instead, so conditions never receive null.
        if (context.hasInstance(Entity.class)) {
            return context.getInstance(Entity.class);
        }
        // @formatter:off
        return new Entity(Schemas.schemaWithFields()) {
        };
        // @formatter:on
    }

    public Class<? extends Operation<?>> getSpiClass() {
        return spiClass;
    }

    public String logIdentity() {
        // @formatter:off
        String conditionString = conditions
                .stream()
                .filter(c -> c.getClass() != OperationClassCondition.class)
                .map(c -> conditionName(c))
                .collect(Collectors.joining(", "));
        return MessageFormat.format("{0} ({1})", getOperationClass().getSimpleName(), conditionString);
        // @formatter:on
    }

    private String conditionName(OperationCondition condition) {
        return ((ContextAwareCondition) condition).logIdentity();
    }

    @SuppressWarnings("unchecked")
    public <O extends Operation<?>> Class<O> getOperationClass(Class<O> spiClass) {
        return (Class<O>) operationClass;
    }

    public Class<? extends Operation<?>> getOperationClass() {
        return operationClass;
    }

    public Set<OperationCondition> getConditions() {
        // Guava's ImmutableSet keeps insertion order, so the copy keeps the sorted order and
        // includes the OperationClassCondition.
        return ImmutableSet.copyOf(conditions);
    }

    @Override
    public String toString() {
        // @formatter:off
        return MoreObjects.toStringHelper(OperationBinding.class)
                .add("spiClass", spiClass)
                .add("operationClass", operationClass)
                .add("conditions", conditions)
                .toString();
        // @formatter:on
    }

}
