/*
 * Rejects a Long attribute that is below a minimum read once from the LongMinValue configuration,
 * and skips null values.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.LongMinValue;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class LongMinValueValidator extends ConstraintValidator<Long, LongMinValue> {
	private final long minValue;

	public LongMinValueValidator(LongMinValue longMinValue) {
		this.minValue = longMinValue.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Long value) {

		// Equal values pass: with a minimum of 5, the value 5 is accepted and 4 records an error.
		if (value != null && value < minValue) {
			addError("{0} must be equal to or greater than {1}.", field.getLabel(), minValue);
		}

	}

}
