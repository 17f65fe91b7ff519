/*
 * Holds a lower bound Date. The constructor passes it through sanitize, so a copy is stored.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.DateTimeMinValue;

import java.util.Date;
import java.util.Map;

public class DateTimeMinValueConfiguration extends ConstraintConfiguration implements DateTimeMinValue {

	static final ConstraintProperty<Date> MIN_VALUE = ConstraintProperty.dateProperty("dateTimeMinValue");

	protected DateTimeMinValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public DateTimeMinValueConfiguration(Date minValue) {
		super(MIN_VALUE, minValue);
	}

	@Override
	public Date getValue() {
		// The no-argument getValue implements the interface method. Passing MIN_VALUE resolves to
		// the inherited protected lookup.
		return getValue(MIN_VALUE);
	}
}
