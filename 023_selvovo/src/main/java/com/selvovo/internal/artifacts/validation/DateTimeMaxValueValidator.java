/*
 * Rejects dates later than the configured maximum by comparing epoch milliseconds, so the maximum
 * itself is allowed; null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeMaxValue;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class DateTimeMaxValueValidator extends ConstraintValidator<Date, DateTimeMaxValue> {

	/**
	 * One formatter shared by all instances, used only to print the maximum in the error message.
	 */
	private static final Dates DATES = Dates.newDatesBuilder().create();

	private final Date maxValue;

	public DateTimeMaxValueValidator(DateTimeMaxValue configuration) {
		maxValue = configuration.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Date value) {
		if (value == null) {
			return;
		}
		// E.g. a maximum at 1000 ms lets 1000 pass and rejects 1001.
		if (value.getTime() > maxValue.getTime()) {
			addError("{0} must be equal to or less than {1}.", field.getLabel(), DATES.format(maxValue));
		}
	}

}
