/*
 * Holds a date-time precision as one TimeUnit property in the inherited property store. Building
 * it from a unit accepts only SECONDS, MINUTES or DAYS. The map constructor restores stored values
 * without that check.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DateTimePrecision;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DateTimePrecisionConfiguration extends ConstraintConfiguration
        implements DateTimePrecision {
    static final ConstraintProperty<TimeUnit> PRECISION = ConstraintProperty.timeUnitProperty("dateTimePrecision");

    protected DateTimePrecisionConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DateTimePrecisionConfiguration(TimeUnit precision) {
        super(PRECISION, precision);
        // Java requires the super call to come first, so the unit is stored before this check
        // runs. A unit such as HOURS or MILLISECONDS still fails construction with
        // IllegalArgumentException.
        Preconditions.checkArgument(
                precision == TimeUnit.SECONDS || precision == TimeUnit.MINUTES || precision == TimeUnit.DAYS,
                "Only SECONDS, MINUTES, DAYS are supported precision values (was: %s)", precision);
    }

    @Override
    public TimeUnit getPrecision() {
        return getValue(PRECISION);
    }
}
