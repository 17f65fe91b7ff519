/*
 * Stores an upper bound for double fields as one Double property, with no check on the value
 * given.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.DoubleMaxValue;

import java.util.Map;

public class DoubleMaxValueConfiguration extends ConstraintConfiguration
        implements DoubleMaxValue {

    static final ConstraintProperty<Double> MAX_VALUE = ConstraintProperty.doubleProperty("doubleMaxValue");

    protected DoubleMaxValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DoubleMaxValueConfiguration(double maxValue) {
        super(MAX_VALUE, maxValue);
    }

    @Override
    public double getValue() {
        // This calls the inherited lookup overload that takes a property, not this method itself,
        // and unboxes the stored Double.
        return getValue(MAX_VALUE);
    }
}
