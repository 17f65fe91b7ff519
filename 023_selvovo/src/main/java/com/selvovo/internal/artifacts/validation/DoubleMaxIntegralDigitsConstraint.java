package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Limits how many digits a Double may have to the left of the decimal point. The sign is ignored,
 * and a null value always passes.
 */
public class DoubleMaxIntegralDigitsConstraint extends AbstractDoubleDigitsConstraint {

	private final int integralDigits;

	public DoubleMaxIntegralDigitsConstraint(int integralDigits) {
		// The limit must be at least 1.
		Preconditions.checkArgument(integralDigits > 0, "integralDigits must be positive");
		this.integralDigits = integralDigits;
	}

	/**
	 * Validates that the absolute value of the specified value has at most the configured {@link #getIntegralDigits()
	 * integral digits} to the left of the decimal point. If <code>value</code> is <code>null</code>, then the value is
	 * assumed valid and no errors are added.
	 */
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Double value) {
		if (value != null) {
			validateIntegralDigits(status, field, value);
		}
	}

	private void validateIntegralDigits(ValidationStatus status, Field<?> field, Double value) {
		// Only make this check on numbers represented in ordinary decimal form
		String stringValue = String.format(Locale.US, "%f", Math.abs(value));
		// The "%f" format always gives fixed notation with six fractional digits. Locale.US makes
		// the separator '.', which the substring below searches for.
		if (isNumeric(stringValue)) {
			stringValue = stripExponent(stringValue);

			// Check the leading digits, ignoring any immediately trailing the decimal place.
			stringValue = stringValue.substring(0, stringValue.indexOf('.'));

			// Example: 12345.678 formats as "12345.678000", giving "12345", which is 5 digits. A
			// value below 1, such as 0.5, gives "0" and counts as 1 digit.
			if (stringValue.length() > integralDigits) {
				status.addError(
						MessageFormat.format("{0} must have {1} or fewer digits to the left of the decimal point.",
								field.getLabel(), integralDigits), field);
			}
		}
	}

	/**
	 * @return the maximum number of integral (ie. to the left of the decimal point) digits allowed in a field
	 */
	public int getIntegralDigits() {
		return integralDigits;
	}

}
