/*
 * Checks a Double attribute against a lower bound that is read once from the DoubleMinValue
 * configuration, and records an error through addError when the value falls below it.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DoubleMinValue;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleMinValueValidator extends ConstraintValidator<Double, DoubleMinValue> {
	private final double minValue;

	public DoubleMinValueValidator(DoubleMinValue doubleMinValue) {
		this.minValue = doubleMinValue.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Double value) {
		// A null value is skipped, and equality passes: with a bound of 1.5 the value 1.5 is
		// accepted and 1.49 is rejected.
		if (value != null && value < minValue) {
			addError("{0} must be equal to or greater than {1}.", field.getLabel(), minValue);
		}
	}

}
