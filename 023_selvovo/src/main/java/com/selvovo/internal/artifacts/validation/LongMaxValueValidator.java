/*
 * Rejects a Long attribute that is above a maximum read once from the LongMaxValue configuration,
 * and skips null values.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.LongMaxValue;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class LongMaxValueValidator extends ConstraintValidator<Long, LongMaxValue> {
	private final long maxValue;

	public LongMaxValueValidator(LongMaxValue longMaxValue) {
		this.maxValue = longMaxValue.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Long value) {

		// Equal values pass: with a maximum of 10, the value 10 is accepted and 11 records an
		// error.
		if (value != null && value > maxValue) {
			addError("{0} must be less or equal to {1}.", field.getLabel(), maxValue);
		}
	}

}
