package com.selvovo.internal.artifacts.validation;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Limits the number of significant digits in a Double, counted across both sides of the decimal
 * point. The sign is ignored, and a null value always passes.
 */
public class DoubleMaxTotalDigitsConstraint extends AbstractDoubleDigitsConstraint {

	private final int totalDigits;

	public DoubleMaxTotalDigitsConstraint(int totalDigits) {
		Preconditions.checkArgument(totalDigits > 0, "totalDigits must be positive");
		this.totalDigits = totalDigits;
	}

	/**
	 * Validates that the absolute value of the specified value has no more than the configured {@link #getTotalDigits()
	 * absolute number} of digits.  Leading or trailing zeroes are not counted as part of the total
	 * digits.  If <code>value</code> is <code>null</code>, then the value is
	 * assumed valid and no errors are added.
	 */
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Double value) {
		if (value != null) {
			validateTotalDigits(status, field, value);
		}
	}

	private void validateTotalDigits(ValidationStatus status, Field<?> field, Double value) {
		// Only make this check on numbers represented in ordinary decimal form
		String stringValue = String.valueOf(Math.abs(value));
		// String.valueOf uses E notation for magnitudes of 10^7 or more and below 10^-3, for
		// example "1.0E7".
		if (isNumeric(stringValue)) {
			stringValue = stripExponent(stringValue);

			// Remove any decimal points
			stringValue = stringValue.replace(".", "");

			// Remove any leading and trailing zeros
			stringValue = CharMatcher.is('0').trimLeadingFrom(stringValue);
			// Examples: 100.0 becomes "1000" and then "1", so it counts as 1 digit. 0.0025 becomes
			// "00025" and then "25". 12.5 counts as 3 digits.
			stringValue = CharMatcher.is('0').trimTrailingFrom(stringValue);

			// Zero becomes an empty string of length 0, so it always passes.
			if (stringValue.length() > totalDigits) {
				status.addError(MessageFormat.format("{0} must have {1} or fewer total digits.", field.getLabel(),
						totalDigits), field);
			}
		}
	}

	/**
	 * @return the maximum number of total digits (to the left and right of the decimal point) allowed in a field
	 */
	public int getTotalDigits() {
		return totalDigits;
	}

}
