/*
 * Counts the digits after the decimal point of a double and adds an error when there are more than
 * the configured positive limit. Null, NaN and infinite values pass.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.CharMatcher;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validation constraint ensuring that a Double has not more than the given maximum number of digits to the right of
 * the decimal point.
 */
public class DoubleMaxFractionalDigitsConstraint extends AbstractDoubleDigitsConstraint {

    private final int fractionalDigits;

    public DoubleMaxFractionalDigitsConstraint(int fractionalDigits) {
        checkArgument(fractionalDigits > 0, "fractionalDigits must be positive");
        this.fractionalDigits = fractionalDigits;
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Double value) {
        if (value == null) {
            return;
        }
        validateFractionalDigits(status, field, value);
    }

    private void validateFractionalDigits(ValidationStatus status, Field<?> field, Double value) {
        // %f rounds to six decimal places, so at most six fractional digits are ever counted.
        // Math.abs keeps a minus sign, which isNumeric rejects, out of the string. Example: 1.25
        // becomes "1.250000".
        String stringValue = String.format(Locale.US, "%f", Math.abs(value));
        // NaN and infinity format as text that starts with a letter, so they are skipped.
        if (isNumeric(stringValue)) {
            stringValue = stripExponent(stringValue);
            stringValue = stringValue.substring(stringValue.indexOf('.') + 1);
            // Trailing zeros are only padding, so "250000" trims to "25". That is two digits,
            // which fails a limit of 1 and passes a limit of 2.
            stringValue = CharMatcher.is('0').trimTrailingFrom(stringValue);
            if (stringValue.length() > this.fractionalDigits) {
                status.addError(MessageFormat.format(
                        "{0} must have {1} or fewer digits to the right of the decimal point.", field.getLabel(),
                        this.fractionalDigits), field);
            }
        }
    }

    public int getFractionalDigits() {
        return fractionalDigits;
    }
}
