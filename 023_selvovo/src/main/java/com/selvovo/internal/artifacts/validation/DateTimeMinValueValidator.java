/*
 * Rejects dates earlier than the configured minimum by comparing epoch milliseconds, so the
 * minimum itself is allowed; null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeMinValue;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class DateTimeMinValueValidator extends ConstraintValidator<Date, DateTimeMinValue> {

	/**
	 * One formatter shared by all instances, used only to print the minimum in the error message.
	 */
	private static final Dates DATES = Dates.newDatesBuilder().create();

	private final Date minValue;

	public DateTimeMinValueValidator(DateTimeMinValue configuration) {
		minValue = configuration.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable Date value) {
		if (value == null) {
			return;
		}
		// E.g. a minimum at 1000 ms lets 1000 pass and rejects 999.
		if (value.getTime() < minValue.getTime()) {
			addError("{0} must be equal to or greater than {1}.", field.getLabel(), DATES.format(minValue));
		}
	}

}
