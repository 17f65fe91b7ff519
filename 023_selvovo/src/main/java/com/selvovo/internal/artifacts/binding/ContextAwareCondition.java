/*
 * Base for binding conditions that are checked against an entity, an execution context and an
 * evaluator. The single-argument isSatisfied inherited from OperationCondition always throws, so
 * callers must use the three-argument form. Subclasses must define equals and hashCode, because
 * conditions are compared in sets.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import org.eclipse.jdt.annotation.Nullable;

public abstract class ContextAwareCondition implements OperationCondition {

    public abstract boolean isSatisfied(Entity entity, OperationExecutionContext context,
            OperationConditionEvaluator evaluator);

    @Override
    public final boolean isSatisfied(Entity entity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract boolean equals(@Nullable Object obj);

    @Override
    public abstract int hashCode();

    public String logIdentity() {
        // The log name defaults to the simple class name.
        return getClass().getSimpleName();
    }

}
