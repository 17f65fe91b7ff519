/*
 * Condition met when the entity is an instance of the configured type or of a subtype. Equality
 * and hashing depend only on that type, so two conditions for the same class are equal in sets and
 * in containsAll checks.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class EntityTypeCondition extends ContextAwareCondition {

    private final Class<? extends Entity> entityType;

    public EntityTypeCondition(Class<? extends Entity> entityType) {
        this.entityType = entityType;
    }

    @Override
    public boolean isSatisfied(Entity entity, OperationExecutionContext context,
            OperationConditionEvaluator evaluator) {
        // Tests the entity's runtime class, so a condition on Entity itself matches every entity,
        // including the empty anonymous one OperationBinding supplies.
        return entityType.isAssignableFrom(entity.getClass());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof EntityTypeCondition && ((EntityTypeCondition) obj).entityType.equals(entityType);
    }

    @Override
    public int hashCode() {
        // Hashes only the type, which keeps it consistent with equals.
        return Objects.hash(entityType.hashCode());
    }

}
