/*
 * Reports a field that holds a value while the field it depends on is empty in the same entity.
 * The parent field comes from field.dependsOn(). The child's emptiness is judged by the shared
 * empty-value predicate, the parent's by the entity's own check.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class DependsOnConstraint implements ValidationConstraint<Object> {

    @Override
    public void validate(ValidationStatus status, Entity value, Field<?> field, @Nullable Object fieldValue) {
        Field<?> parentField = getParentField(field);
        boolean hasFieldValue = !EmptyAttributeFieldPredicate.isEmptyValue((Field<Object>) field, fieldValue);
        boolean parentIsEmpty = value.isAttributeEmpty(parentField);

        // An empty child passes whatever the parent holds, and a parent with a value lets any
        // child value pass.
        if (hasFieldValue && parentIsEmpty) {
            status.addError(MessageFormat.format("\"{0}\" has a value but depends on \"{1}\" that has no value set.",
                    field.getLabel(), parentField.getLabel()), field);
        }
    }

    private Field<?> getParentField(Field<?> field) {
        Field<?> dependsOnField = field.dependsOn();
        // Putting this constraint on a field without a dependsOn relation throws
        // IllegalArgumentException on every validate call. The checkNotNull that follows only
        // narrows the nullable type.
        checkArgument(dependsOnField != null, "%s is only allowed on fields with dependsOn relations.", getClass()
                .getSimpleName());
        return checkNotNull(dependsOnField);
    }

}
