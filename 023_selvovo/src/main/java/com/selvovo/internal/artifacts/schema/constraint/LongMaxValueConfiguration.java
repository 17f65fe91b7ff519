/*
 * Stores a long upper bound under the MAX_VALUE property and returns it from getValue. The public
 * constructor accepts any long, including negative values and zero.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.LongMaxValue;

import java.util.Map;

public class LongMaxValueConfiguration extends ConstraintConfiguration implements LongMaxValue {

	static final ConstraintProperty<Long> MAX_VALUE = ConstraintProperty.longProperty("longMaxValue");

	/**
	 * Rebuilds the configuration from an existing property map.
	 */
	protected LongMaxValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public LongMaxValueConfiguration(long maxValue) {
		super(MAX_VALUE, maxValue);
	}

	@Override
	public long getValue() {
		return getValue(MAX_VALUE);
	}
}
