package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DurationMinValue;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores a duration lower bound as an amount and a TimeUnit, kept as two properties. The public
 * constructor checks both values, while the map constructor restores stored values unchecked.
 */
public class DurationMinValueConfiguration extends ConstraintConfiguration
        implements DurationMinValue {

    static final ConstraintProperty<Long> MIN_VALUE = ConstraintProperty.longProperty("durationMinValue");
    static final ConstraintProperty<TimeUnit> UNIT = ConstraintProperty.timeUnitProperty("durationMinValueUnit");

    protected DurationMinValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DurationMinValueConfiguration(long minValue, TimeUnit unit) {
        super(MIN_VALUE, minValue, UNIT, unit);
        // Zero is allowed here, whereas the max-value configuration requires a value above zero.
        // The unit check below passes MILLISECONDS or any coarser unit, and rejects MICROSECONDS
        // and NANOSECONDS.
        Preconditions.checkArgument(minValue >= 0, "minValue must not be negative");
        Preconditions.checkArgument(TimeUnit.MILLISECONDS.compareTo(unit) <= 0,
                "unit must be at least MILLISECONDS");
    }

    @Override
    public long getValue() {
        return getValue(MIN_VALUE);
    }

    @Override
    public TimeUnit getUnit() {
        return getValue(UNIT);
    }

}
