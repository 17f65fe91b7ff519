/*
 * Condition met when the execution context's current field equals the configured field. Equality
 * and hashing follow the configured field alone.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import org.eclipse.jdt.annotation.Nullable;

public class FieldCondition extends ContextAwareCondition {

    private final Field<?> field;

    public FieldCondition(Field<?> field) {
        this.field = field;
    }

    @Override
    public boolean isSatisfied(Entity entity, OperationExecutionContext context,
            OperationConditionEvaluator evaluator) {
        // equals is called on the configured field, with the context's field as the argument.
        return field.equals(context.getField());
    }

    public Field<?> getField() {
        return field;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof FieldCondition && ((FieldCondition) obj).field.equals(field);
    }

    @Override
    public int hashCode() {
        return field.hashCode();
    }

}
