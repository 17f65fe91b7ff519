/*
 * Stores the maximum count of digits before the decimal point as one integer property. The public
 * constructor checks it, while the map constructor restores stored values unchecked.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DoubleMaxIntegralDigits;

import java.util.Map;

public class DoubleMaxIntegralDigitsConfiguration extends ConstraintConfiguration
        implements DoubleMaxIntegralDigits {

    static final ConstraintProperty<Integer> MAX_INTEGRAL_DIGITS = ConstraintProperty
            .intProperty("doubleMaxIntegralDigits");

    protected DoubleMaxIntegralDigitsConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DoubleMaxIntegralDigitsConfiguration(int integralDigits) {
        super(MAX_INTEGRAL_DIGITS, integralDigits);
        // Zero is accepted here. A negative count such as -2 throws IllegalArgumentException after
        // the value was handed to super.
        Preconditions.checkArgument(integralDigits >= 0, "integralDigits must be positive");

    }

    @Override
    public int getIntegralDigits() {
        return getValue(MAX_INTEGRAL_DIGITS);
    }

}
