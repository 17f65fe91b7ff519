/*
 * Limits the significant digits of a double. It takes String.valueOf of the absolute value, strips
 * any exponent via DoubleValidation, and removes the decimal point. It then trims leading and
 * trailing zeros and compares the remaining length with the configured maximum.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.CharMatcher;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DoubleMaxTotalDigits;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleMaxTotalDigitsValidator extends ConstraintValidator<Double, DoubleMaxTotalDigits> {

	private final int totalDigits;

	public DoubleMaxTotalDigitsValidator(DoubleMaxTotalDigits totalDigits) {
		this.totalDigits = totalDigits.getTotalDigits();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Double value) {
		if (value != null) {
			validateTotalDigits(field, value);
		}
	}

	private void validateTotalDigits(Field<?> field, Double value) {
		// Unlike the integral and fractional validators this uses Double.toString, which switches
		// to exponent form for large and tiny magnitudes, e.g. 1.0E10.
		String stringValue = String.valueOf(Math.abs(value));
		if (DoubleValidation.isNumeric(stringValue)) {
			stringValue = DoubleValidation.stripExponent(stringValue);
			// E.g. 120.05 becomes "12005", five digits; 0.0012 becomes "00012", then "12", two
			// digits; 100.0 becomes "1000" and trims to "1", one digit.
			stringValue = stringValue.replace(".", "");

			// Remove leading zeros
			stringValue = CharMatcher.is('0').trimLeadingFrom(stringValue);
			// Remove trailing zeros
			stringValue = CharMatcher.is('0').trimTrailingFrom(stringValue);

			if (stringValue.length() > totalDigits) {
				addError("{0} must have {1} or fewer total digits.", field.getLabel(), totalDigits);
			}
		}
	}

}
