/*
 * Holds a required non-empty content string under CONTENT, which getContent returns.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.constraint.StringContains;

import java.util.Map;

public class StringContainsConfiguration extends ConstraintConfiguration implements StringContains {
	static final ConstraintProperty<String> CONTENT = ConstraintProperty.stringProperty("stringContains");

	/**
	 * Map-based construction skips the emptiness check.
	 */
	protected StringContainsConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public StringContainsConfiguration(String toContain) {
		super(CONTENT, toContain);
		// Strings.isNullOrEmpty makes both null and "" throw IllegalArgumentException. The check
		// runs after super has already received the value.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(toContain), "A string must be provided");
	}

	@Override
	public String getContent() {
		return getValue(CONTENT);
	}

}
