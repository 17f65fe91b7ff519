/*
 * Stores the maximum total digit count of a double as one integer property. The map constructor
 * restores stored values without checks.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DoubleMaxTotalDigits;

import java.util.Map;

public class DoubleMaxTotalDigitsConfiguration extends ConstraintConfiguration
        implements DoubleMaxTotalDigits {

    static final ConstraintProperty<Integer> MAX_TOTAL_DIGITS = ConstraintProperty.intProperty("doubleMaxTotalDigits");

    protected DoubleMaxTotalDigitsConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DoubleMaxTotalDigitsConfiguration(int totalDigits) {
        super(MAX_TOTAL_DIGITS, totalDigits);
        // Unlike the integral and fractional limits, zero is rejected here: both 0 and -3 throw
        // IllegalArgumentException.
        Preconditions.checkArgument(totalDigits > 0, "totalDigits must be positive");
    }

    @Override
    public int getTotalDigits() {
        return getValue(MAX_TOTAL_DIGITS);
    }

}
