/*
 * Treats a multi-value List field as required. It asks EmptyAttributeFieldPredicate whether the
 * field's value counts as empty and records a must-be-specified error if so.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.MultiValueRequiredConfiguration;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class MultiValueRequiredValidator extends ConstraintValidator<List<?>, MultiValueRequiredConfiguration> {

	public MultiValueRequiredValidator() {
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable List<?> value) {
		// A null value is not filtered out first. It is passed on so that the predicate decides
		// whether it counts as empty.
		if (isEmptyValue(field, value)) {
			addError("{0} must be specified.", field.getLabel());
		}
	}

	private boolean isEmptyValue(Field<?> field, @Nullable Object value) {
		return EmptyAttributeFieldPredicate.isEmptyValue((Field<Object>) field, value);
	}

}
