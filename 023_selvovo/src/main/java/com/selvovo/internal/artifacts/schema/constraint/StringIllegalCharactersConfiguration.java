/*
 * Holds a string of illegal characters under ILLEGAL_CHARACTERS, which getCharacters returns as
 * given.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.constraint.StringIllegalCharacters;

import java.util.Map;

public class StringIllegalCharactersConfiguration extends ConstraintConfiguration implements StringIllegalCharacters {
	static final ConstraintProperty<String> ILLEGAL_CHARACTERS = ConstraintProperty.stringProperty("stringIllegalCharacters");

	/**
	 * Map-based construction applies no emptiness check.
	 */
	protected StringIllegalCharactersConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public StringIllegalCharactersConfiguration(String characters) {
		super(ILLEGAL_CHARACTERS, characters);
		// Null or "" throws IllegalArgumentException. Repeated characters such as "aab" pass,
		// because no normalization is done here.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(characters), "A list of characters must be provided");
	}

	@Override
	public String getCharacters() {
		return getValue(ILLEGAL_CHARACTERS);
	}

}
