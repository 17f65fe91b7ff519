/*
 * Limits how many digits a double has after the decimal point. The absolute value is printed with
 * %f in the US locale. If DoubleValidation.isNumeric accepts the text, the exponent is stripped,
 * everything up to the point is dropped, and trailing zeros are trimmed. The remaining length is
 * then compared with the configured maximum.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.CharMatcher;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DoubleMaxFractionalDigits;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

public class DoubleMaxFractionalDigitsValidator extends ConstraintValidator<Double, DoubleMaxFractionalDigits> {

	private final int fractionalDigits;

	public DoubleMaxFractionalDigitsValidator(DoubleMaxFractionalDigits fractionalDigits) {
		this.fractionalDigits = fractionalDigits.getFractionalDigits();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Double value) {
		if (value != null) {
			validateFractionalDigits(field, value);
		}
	}

	private void validateFractionalDigits(Field<?> field, Double value) {
		// %f prints six fractional digits, rounding any further ones, so e.g. 1.25 becomes
		// "1.250000", which trims to "25", two digits.
		String stringValue = String.format(Locale.US, "%f", Math.abs(value));
		// Text that isNumeric rejects skips the check without an error.
		if (DoubleValidation.isNumeric(stringValue)) {
			stringValue = DoubleValidation.stripExponent(stringValue);
			stringValue = stringValue.substring(stringValue.indexOf('.') + 1);
			// Remove trailing zeros
			stringValue = CharMatcher.is('0').trimTrailingFrom(stringValue);

			if (stringValue.length() > fractionalDigits) {
				addError("{0} must have {1} or fewer digits to the right of the decimal point.", field.getLabel(),
						fractionalDigits);
			}
		}
	}

}
