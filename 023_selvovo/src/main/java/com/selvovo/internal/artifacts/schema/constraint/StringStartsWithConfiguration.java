/*
 * Holds a required non-empty prefix under PREFIX, which getPrefix returns.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.constraint.StringStartsWith;

import java.util.Map;

public class StringStartsWithConfiguration extends ConstraintConfiguration implements StringStartsWith {
	static final ConstraintProperty<String> PREFIX = ConstraintProperty.stringProperty("stringPrefix");

	/**
	 * Map-based construction does no prefix check.
	 */
	protected StringStartsWithConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public StringStartsWithConfiguration(String prefix) {
		super(PREFIX, prefix);
		// Null or "" throws IllegalArgumentException. A whitespace prefix such as " " passes,
		// since no trim check is made.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(prefix), "A prefix must be provided");
	}

	@Override
	public String getPrefix() {
		return getValue(PREFIX);
	}

}
