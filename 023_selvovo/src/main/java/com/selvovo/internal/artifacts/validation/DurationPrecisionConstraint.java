/*
 * Checks that a Duration value, measured in whole milliseconds, is an exact multiple of a
 * configured step such as 15 minutes; null values pass. The constructor fixes the step and its
 * unit, validate reports a failure through the status, and matchesPrecision does the arithmetic.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class DurationPrecisionConstraint implements ValidationConstraint<Duration> {

	private final long precision;
	private final TimeUnit unit;

	public DurationPrecisionConstraint(long precisionValue, TimeUnit unit) {
		Preconditions.checkArgument(precisionValue > 0, "precisionValue must be positive");
		// Sub-millisecond units are refused because the check works in whole milliseconds, where a
		// step of 500 microseconds would convert to 0.
		Preconditions.checkArgument(!(unit == TimeUnit.NANOSECONDS || unit == TimeUnit.MICROSECONDS),
				"only millisecond or larger precision is supported");
		this.precision = precisionValue;
		this.unit = Preconditions.checkNotNull(unit, "Must provide a unit");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Duration value) {
		if (value != null && !matchesPrecision(value)) {
			// This error is added without a field argument and names the field by its log identity
			// rather than its label.
			status.addError(MessageFormat.format("{0} must be a multiple of {1} {2}.", field.logIdentity(), precision,
					unit.name().toLowerCase(Locale.ENGLISH)));
		}

	}

	public long getPrecision() {
		return precision;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	boolean matchesPrecision(Duration value) {
		// Example: precision 15 with MINUTES converts to 900000 ms, so a value of 1800000 ms
		// leaves remainder 0 and matches, while 1000000 ms does not.
		if (value.getAsMilliseconds() % TimeUnit.MILLISECONDS.convert(precision, unit) == 0) {
			return true;
		}
		return false;
	}
}
