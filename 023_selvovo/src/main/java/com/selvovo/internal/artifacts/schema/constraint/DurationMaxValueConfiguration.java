package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DurationMaxValue;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores a duration upper bound as an amount and a TimeUnit, kept as two properties. The public
 * constructor requires a positive amount and a unit no finer than milliseconds. The map
 * constructor takes stored values as they are.
 */
public class DurationMaxValueConfiguration extends ConstraintConfiguration
        implements DurationMaxValue {

    static final ConstraintProperty<Long> MAX_VALUE = ConstraintProperty.longProperty("durationMaxValue");
    static final ConstraintProperty<TimeUnit> UNIT = ConstraintProperty.timeUnitProperty("durationMaxValueUnit");

    protected DurationMaxValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DurationMaxValueConfiguration(long maxValue, TimeUnit unit) {
        super(MAX_VALUE, maxValue, UNIT, unit);
        Preconditions.checkArgument(maxValue > 0, "maxValue must be positive");
        // TimeUnit constants run from NANOSECONDS up to DAYS, so compareTo orders units by size.
        // MILLISECONDS.compareTo(SECONDS) is negative and passes, while
        // MILLISECONDS.compareTo(MICROSECONDS) is positive and fails. A null unit throws
        // NullPointerException.
        Preconditions.checkArgument(TimeUnit.MILLISECONDS.compareTo(unit) <= 0,
                "unit must be at least MILLISECONDS");
    }

    @Override
    public long getValue() {
        return getValue(MAX_VALUE);
    }

    @Override
    public TimeUnit getUnit() {
        return getValue(UNIT);
    }

}
