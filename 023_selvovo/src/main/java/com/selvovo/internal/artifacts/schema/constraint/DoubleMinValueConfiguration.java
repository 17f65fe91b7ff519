/*
 * Stores a lower bound for double fields as one Double property, with no check on the value given.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.DoubleMinValue;

import java.util.Map;

public class DoubleMinValueConfiguration extends ConstraintConfiguration
        implements DoubleMinValue {

    static final ConstraintProperty<Double> MIN_VALUE = ConstraintProperty.doubleProperty("doubleMinValue");

    protected DoubleMinValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DoubleMinValueConfiguration(double minValue) {
        super(MIN_VALUE, minValue);
    }

    @Override
    public double getValue() {
        // This calls the inherited property lookup overload, not this no-argument method, and
        // unboxes the stored Double.
        return getValue(MIN_VALUE);
    }
}
