/*
 * Rejects Duration values longer than a limit given as an amount and a unit; null values pass. On
 * each call the limit is converted to milliseconds and compared with the value's length in
 * milliseconds.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class MaxValueDurationConstraint implements ValidationConstraint<Duration> {

	private final long maxValue;
	private final TimeUnit unit;

	public MaxValueDurationConstraint(long maxValue, TimeUnit unit) {
		this.maxValue = maxValue;
		Preconditions.checkArgument(maxValue > 0, "maxValue must be positive");
		this.unit = Preconditions.checkNotNull(unit, "Must provide a unit");
		// TimeUnit constants are declared from NANOSECONDS upward, so compareTo <= 0 accepts
		// MILLISECONDS and every larger unit.
		Preconditions.checkArgument(TimeUnit.MILLISECONDS.compareTo(unit) <= 0, "unit must be at least MILLISECONDS");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable Duration value) {
		if (value != null) {
			// Example: maxValue 2 with HOURS converts to 7200000 ms; a value of exactly 7200000 ms
			// passes because equality is allowed, and 7200001 ms fails.
			if (value.getAsMilliseconds() > TimeUnit.MILLISECONDS.convert(maxValue, unit)) {
				status.addError(MessageFormat.format("{0} must be equal to or less than {1} {2}.", field.logIdentity(),
						maxValue, unit.name().toLowerCase()));
			}
		}
	}

	public long getMaxValue() {
		return maxValue;
	}

	public TimeUnit getTimeUnit() {
		return unit;
	}

}
