/*
 * Limits how many digits a double has before the decimal point. It counts the digits of its
 * absolute value in %f form after leading zeros are trimmed, and skips values whose text
 * DoubleValidation.isNumeric rejects.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.CharMatcher;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DoubleMaxIntegralDigits;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleMaxIntegralDigitsValidator extends ConstraintValidator<Double, DoubleMaxIntegralDigits> {

	private final int integralDigits;

	public DoubleMaxIntegralDigitsValidator(DoubleMaxIntegralDigits integralDigits) {
		this.integralDigits = integralDigits.getIntegralDigits();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Double value) {
		if (value != null) {
			validateIntegralDigits(field, value);
		}
	}

	private void validateIntegralDigits(Field<?> field, Double value) {
		// %f prints plain decimal notation, so e.g. 12345.6 becomes "12345.600000" and counts five
		// integral digits.
		String stringValue = String.format(Locale.US, "%f", Math.abs(value));
		if (DoubleValidation.isNumeric(stringValue)) {
		    // Remove leading zeros
		    stringValue = CharMatcher.is('0').trimLeadingFrom(stringValue);
			// Values below one lose their only integral zero, e.g. 0.5 gives "" and counts zero
			// digits.
			stringValue = stringValue.substring(0, stringValue.indexOf('.'));

			if (stringValue.length() > integralDigits) {
				addError("{0} must have {1} or fewer digits to the left of the decimal point.", field.getLabel(),
						integralDigits);
			}
		}
	}

}
