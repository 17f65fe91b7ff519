/*
 * Condition met when the context's current field was created from the configured template, so a
 * single condition covers every field that shares that template. Equality and hashing use only the
 * template.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import org.eclipse.jdt.annotation.Nullable;

public class FieldTemplateCondition extends ContextAwareCondition {

    private final FieldTemplate<?> fieldTemplate;

    public FieldTemplateCondition(FieldTemplate<?> fieldTemplate) {
        this.fieldTemplate = fieldTemplate;
    }

    @Override
    public boolean isSatisfied(Entity entity, OperationExecutionContext context,
            OperationConditionEvaluator evaluator) {
        // Unlike FieldCondition, this calls a method on the context's field, so the context must
        // hold a field when the condition is evaluated.
        return fieldTemplate.equals(context.getField().getFieldTemplate());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof FieldTemplateCondition
                && ((FieldTemplateCondition) obj).fieldTemplate.equals(fieldTemplate);
    }

    @Override
    public int hashCode() {
        return fieldTemplate.hashCode();
    }

}
