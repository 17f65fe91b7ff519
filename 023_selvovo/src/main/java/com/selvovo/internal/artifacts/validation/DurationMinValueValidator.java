/*
 * Rejects a Duration attribute that is shorter than a minimum given by the DurationMinValue
 * configuration as an amount plus a TimeUnit. The comparison is done in milliseconds, and the
 * error shows the amount with the unit name in lowercase.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DurationMinValue;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class DurationMinValueValidator extends ConstraintValidator<Duration, DurationMinValue> {
	private final long minValue;
	private final TimeUnit unit;

	public DurationMinValueValidator(DurationMinValue configuration) {
		minValue = configuration.getValue();
		unit = configuration.getUnit();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Duration value) {
		// The bound is converted on each call, so 30 SECONDS becomes 30,000 ms and 29,999 ms fails
		// while 30,000 ms passes. Null values are skipped before any conversion.
		if (value != null && value.getAsMilliseconds() < TimeUnit.MILLISECONDS.convert(minValue, unit)) {
			addError("{0} must be equal to or greater than {1} {2}.", field.getLabel(), minValue, unit.name()
					.toLowerCase());
		}
	}
}
