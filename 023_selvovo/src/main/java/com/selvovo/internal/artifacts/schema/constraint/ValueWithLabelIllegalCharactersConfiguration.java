/*
 * Holds a non-empty string of illegal characters under ILLEGAL_CHARACTERS, which getCharacters
 * returns. Its key, valueWithLabelIllegalCharacters, differs from the stringIllegalCharacters key.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelIllegalCharacters;

import java.util.Map;

public class ValueWithLabelIllegalCharactersConfiguration extends ConstraintConfiguration implements
		ValueWithLabelIllegalCharacters {
	static final ConstraintProperty<String> ILLEGAL_CHARACTERS = ConstraintProperty
			.stringProperty("valueWithLabelIllegalCharacters");

	/**
	 * Map-based construction applies no emptiness check.
	 */
	protected ValueWithLabelIllegalCharactersConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public ValueWithLabelIllegalCharactersConfiguration(String characters) {
		super(ILLEGAL_CHARACTERS, characters);
		// Null or "" throws IllegalArgumentException once super has taken the value. Any non-empty
		// string passes, even " ".
		Preconditions.checkArgument(!Strings.isNullOrEmpty(characters), "A list of characters must be provided");
	}

	@Override
	public String getCharacters() {
		return getValue(ILLEGAL_CHARACTERS);
	}
}
