/*
 * Rejects a Duration attribute that is longer than a maximum given by the DurationMaxValue
 * configuration as an amount plus a TimeUnit. The comparison is done in milliseconds, and the
 * error shows the amount with the unit name in lowercase.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DurationMaxValue;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class DurationMaxValueValidator extends ConstraintValidator<Duration, DurationMaxValue> {
	private final long maxValue;
	private final TimeUnit unit;

	public DurationMaxValueValidator(DurationMaxValue configuration) {
		maxValue = configuration.getValue();
		unit = configuration.getUnit();

	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Duration value) {
		// The bound is converted on each call, so 2 HOURS becomes 7,200,000 ms and 7,200,001 ms
		// fails. TimeUnit.convert saturates at Long.MAX_VALUE instead of wrapping, and null values
		// are skipped.
		if (value != null && value.getAsMilliseconds() > TimeUnit.MILLISECONDS.convert(maxValue, unit)) {
			addError("{0} must be equal to or less than {1} {2}.", field.getLabel(), maxValue, unit.name()
					.toLowerCase());
		}
	}
}
