/*
 * Flags dates whose millisecond time is not a whole multiple of one configured unit. Null dates
 * pass. The constructor rejects every unit except seconds, minutes and days with
 * IllegalArgumentException.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates that a Date is not more precise than a specified precision.
 * <p>
 * Only <code>TimeUnit.DAYS</code>, <code>TimeUnit.MINUTES</code> and <code>TimeUnit.SECONDS</code> are supported
 * as precision values.
 * 
 * 
 */
public class DateTimePrecisionConstraint implements ValidationConstraint<Date> {

    private final TimeUnit precision;

    public DateTimePrecisionConstraint(TimeUnit precision) {
        checkNotNull(precision, "Must provide precision");
        checkArgument(precision == TimeUnit.SECONDS || precision == TimeUnit.MINUTES || precision == TimeUnit.DAYS,
                "Only SECONDS, MINUTES, DAYS are supported precision values (was: %s)", precision);
        this.precision = precision;
    }

    public TimeUnit getPrecision() {
        return precision;
    }

    @Override
    public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Date value) {
        if (value != null) {
            if (matchesPrecision(value)) {
                status.addError(MessageFormat.format("{0} is more accurate than specified precision of {1}.",
                        field.getLabel(), precision), field);
            }
        }
    }

    /**
     * Returns true when the value is finer than the precision, which is the error case. Example
     * with MINUTES: one unit is 60000 ms, so a time of 90000 ms leaves a remainder of 30000 and
     * fails, while 120000 ms leaves 0 and passes.
     */
    boolean matchesPrecision(Date value) {
        // The remainder is taken on the epoch time, so with DAYS only instants at exactly midnight
        // UTC pass. A negative remainder for a date before 1970 still counts as nonzero.
        if ((value.getTime() % precision.toMillis(1)) != 0) {
            return true;
        }
        return false;
    }

}
