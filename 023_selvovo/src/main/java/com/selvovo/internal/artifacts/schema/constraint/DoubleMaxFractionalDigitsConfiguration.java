/*
 * Stores the maximum count of digits after the decimal point as one integer property. The public
 * constructor checks the count, while the map constructor restores stored values unchecked.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DoubleMaxFractionalDigits;

import java.util.Map;

public class DoubleMaxFractionalDigitsConfiguration extends ConstraintConfiguration
        implements DoubleMaxFractionalDigits {

    static final ConstraintProperty<Integer> MAX_FRACTIONAL_DIGITS = ConstraintProperty
            .intProperty("doubleMaxFractionalDigits");

    protected DoubleMaxFractionalDigitsConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DoubleMaxFractionalDigitsConfiguration(int fractionalDigits) {
        super(MAX_FRACTIONAL_DIGITS, fractionalDigits);
        // Zero passes this check. A value such as -1 throws IllegalArgumentException, raised only
        // after super has already received it.
        Preconditions.checkArgument(fractionalDigits >= 0, "fractionalDigits must be positive");
    }

    @Override
    public int getFractionalDigits() {
        return getValue(MAX_FRACTIONAL_DIGITS);
    }
}
