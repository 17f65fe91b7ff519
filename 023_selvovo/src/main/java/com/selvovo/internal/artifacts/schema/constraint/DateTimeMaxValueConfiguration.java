/*
 * Holds an upper bound Date. The constructor passes it through sanitize, so a copy is stored.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.DateTimeMaxValue;

import java.util.Date;
import java.util.Map;

public class DateTimeMaxValueConfiguration extends ConstraintConfiguration implements DateTimeMaxValue {

	static final ConstraintProperty<Date> MAX_VALUE = ConstraintProperty.dateProperty("dateTimeMaxValue");

	protected DateTimeMaxValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public DateTimeMaxValueConfiguration(Date maxValue) {
		super(MAX_VALUE, maxValue);
	}

	@Override
	public Date getValue() {
		// The no-argument getValue implements the interface method. Passing MAX_VALUE resolves to
		// the inherited protected lookup.
		return getValue(MAX_VALUE);
	}
}
