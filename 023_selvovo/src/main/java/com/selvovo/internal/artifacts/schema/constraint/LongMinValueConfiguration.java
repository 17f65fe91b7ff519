/*
 * Stores a long lower bound under the MIN_VALUE property and returns it from getValue. The public
 * constructor accepts any long, including Long.MIN_VALUE.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.LongMinValue;

import java.util.Map;

public class LongMinValueConfiguration extends ConstraintConfiguration implements LongMinValue {
	static final ConstraintProperty<Long> MIN_VALUE = ConstraintProperty.longProperty("longMinValue");

	/**
	 * Rebuilds the configuration from an existing property map, as the other configurations here
	 * do.
	 */
	protected LongMinValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public LongMinValueConfiguration(long minValue) {
		super(MIN_VALUE, minValue);
	}

	@Override
	public long getValue() {
		return getValue(MIN_VALUE);
	}
}
