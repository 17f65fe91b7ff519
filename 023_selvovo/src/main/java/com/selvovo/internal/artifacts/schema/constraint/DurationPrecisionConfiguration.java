/*
 * Stores a duration precision as an amount plus a TimeUnit, kept as two properties. The public
 * constructor requires a positive amount and rejects units below milliseconds. The map constructor
 * restores stored values without checks.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DurationPrecision;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DurationPrecisionConfiguration extends ConstraintConfiguration
        implements DurationPrecision {

    /**
     * Private, unlike the properties of the other configurations. FieldConstraintPropertyRegistry
     * can still read it because it calls setAccessible first.
     */
    private static final ConstraintProperty<Long> PRECISION = ConstraintProperty.longProperty("durationPrecision");
    // Only millisecond and larger precisions are supported.
    private static final ConstraintProperty<TimeUnit> UNIT = ConstraintProperty
            .timeUnitProperty("durationPrecisionUnit");

    protected DurationPrecisionConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DurationPrecisionConfiguration(long precision, TimeUnit precisionUnit) {
        super(PRECISION, precision, UNIT, precisionUnit);
        Preconditions.checkArgument(precision > 0, "precisionValue must be positive");
        // Excludes the two finer units by name instead of by ordinal comparison. For example, (15,
        // MINUTES) and (1, MILLISECONDS) pass, while (0, SECONDS) and (1, MICROSECONDS) throw
        // IllegalArgumentException.
        Preconditions.checkArgument(precisionUnit != TimeUnit.NANOSECONDS
                && precisionUnit != TimeUnit.MICROSECONDS, "only millisecond or larger precision is supported");
    }

    @Override
    public long getPrecision() {
        return getValue(PRECISION);
    }

    @Override
    public TimeUnit getPrecisionUnit() {
        return getValue(UNIT);
    }

}
