/*
 * Rejects dates whose epoch-millisecond timestamp is not a whole multiple of one configured
 * TimeUnit, meaning they carry finer detail than that precision allows; null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimePrecision;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class DateTimePrecisionValidator extends ConstraintValidator<Date, DateTimePrecision> {

	private final TimeUnit precision;

	public DateTimePrecisionValidator(DateTimePrecision configuration) {
		precision = configuration.getPrecision();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Date value) {
		if (value == null) {
			return;
		}
		if (matchesPrecision(value)) {
			addError("{0} is more accurate than specified precision of {1}.", field.getLabel(), precision);
		}
	}

	/**
	 * Returns true, which doValidate treats as an error, when the remainder of the millis by one
	 * unit is nonzero; e.g. with MINUTES the unit is 60000, so 120000 passes and 120500 fails.
	 */
	boolean matchesPrecision(Date value) {
		return (value.getTime() % precision.toMillis(1)) != 0;
	}

}
