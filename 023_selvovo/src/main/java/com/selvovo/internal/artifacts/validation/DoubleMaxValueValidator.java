/*
 * Rejects doubles greater than a configured maximum; the maximum itself and null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DoubleMaxValue;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleMaxValueValidator extends ConstraintValidator<Double, DoubleMaxValue> {

	/**
	 * Unboxed copy of the configured limit, read once at construction.
	 */
	private final double maxValue;

	public DoubleMaxValueValidator(DoubleMaxValue numberMaxValue) {
		maxValue = numberMaxValue.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Double value) {
		// The value is unboxed for the comparison, and a NaN compares false, so it passes.
		if (value != null && value > maxValue) {
			addError("{0} must be less or equal to {1}.", field.getLabel(), maxValue);
		}
	}
}
