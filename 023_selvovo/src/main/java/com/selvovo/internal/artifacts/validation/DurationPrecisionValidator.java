package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DurationPrecision;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates whether a duration value does not contain milliseconds smaller than the configured precision. <br>
 * Duration milliseconds (mod) precision in milliseconds = 0.
 * 
 * <p>
 * <b>Example</b>:<br>
 * Valid durations for a precision of 5 minutes are 0, 5, 10, 15 minutes,...
 * </p>
 * 
 */
public class DurationPrecisionValidator extends ConstraintValidator<Duration, DurationPrecision> {
	private final long precision;
	private final TimeUnit unit;

	public DurationPrecisionValidator(DurationPrecision configuration) {
		precision = configuration.getPrecision();
		unit = configuration.getPrecisionUnit();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Duration value) {
		// A null value is not checked.
		if (value != null && !matchesPrecision(value)) {
			// Locale.ENGLISH keeps the lowercased unit name the same under any default locale,
			// e.g. Turkish.
			addError("{0} must be a multiple of {1} {2}.", field.getLabel(), precision,
					unit.name().toLowerCase(Locale.ENGLISH));
		}
	}

	boolean matchesPrecision(Duration value) {
		// For example, 5 MINUTES is 300000 ms: 600000 ms passes, while 630000 ms leaves 30000 and
		// fails. The precision must convert to at least 1 ms, or the modulo throws
		// ArithmeticException.
		return value.getAsMilliseconds() % TimeUnit.MILLISECONDS.convert(precision, unit) == 0;
	}

}
