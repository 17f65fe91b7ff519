/*
 * Holds a positive int maximum length under MAX_LENGTH, which getMaxLength reads back.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.MaxLength;

import java.util.Map;

public class MaxLengthConfiguration extends ConstraintConfiguration implements MaxLength {
	static final ConstraintProperty<Integer> MAX_LENGTH = ConstraintProperty.intProperty("maxLength");

	protected MaxLengthConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public MaxLengthConfiguration(int maxLength) {
		super(MAX_LENGTH, maxLength);
		// This check runs after super, as Java requires. A value such as 0 or -5 throws
		// IllegalArgumentException, so the public constructor never returns an instance with a
		// non-positive limit.
		Preconditions.checkArgument(maxLength > 0, "Maximum length must be > 0");
	}

	@Override
	public int getMaxLength() {
		return getValue(MAX_LENGTH);
	}

}
