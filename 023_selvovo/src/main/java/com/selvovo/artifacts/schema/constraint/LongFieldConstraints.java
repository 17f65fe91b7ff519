/*
 * Declares the bounds for Long fields. Each is built from an internal configuration class and a
 * lambda that passes the configuration c to its validator.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.LongMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.LongMinValueConfiguration;
import com.selvovo.internal.artifacts.validation.LongMaxValueValidator;
import com.selvovo.internal.artifacts.validation.LongMinValueValidator;

public class LongFieldConstraints {

	private LongFieldConstraints() {
	}

	/**
	 * With MIN_VALUE 0 and MAX_VALUE 100, both 0 and 100 pass and 101 does not, as both bounds are
	 * inclusive.
	 */
	public static final FieldConstraint<Long, LongMinValue> MIN_VALUE = new DefaultFieldConstraint<>(
			LongMinValueConfiguration.class, (c) -> new LongMinValueValidator(c));

	public static final FieldConstraint<Long, LongMaxValue> MAX_VALUE = new DefaultFieldConstraint<>(
			LongMaxValueConfiguration.class, (c) -> new LongMaxValueValidator(c));

}
