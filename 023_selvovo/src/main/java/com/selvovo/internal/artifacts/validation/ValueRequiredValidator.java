/*
 * Reports a field whose value counts as empty under EmptyAttributeFieldPredicate.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.ValueRequiredConfiguration;

import org.eclipse.jdt.annotation.Nullable;

public class ValueRequiredValidator extends ConstraintValidator<Object, ValueRequiredConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Object value) {
		// Null is not skipped here as it is in the other validators; it is passed to the
		// predicate, which decides whether it is empty.
		if (isEmptyValue(field, value)) {
			addError("{0} must be specified.", field.getLabel());
		}
	}

	private boolean isEmptyValue(Field<?> field, @Nullable Object value) {
		// The unchecked cast lets any field be passed to the predicate, which takes a
		// Field<Object>.
		return EmptyAttributeFieldPredicate.isEmptyValue((Field<Object>) field, value);
	}

}
