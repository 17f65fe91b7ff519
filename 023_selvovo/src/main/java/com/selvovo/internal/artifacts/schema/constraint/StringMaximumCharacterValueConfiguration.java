/*
 * Holds a single char ceiling under MAXIMUM_CHARACTER_VALUE, exposed through the no-argument
 * getValue.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.StringMaximumCharacterValue;

import java.util.Map;

public class StringMaximumCharacterValueConfiguration extends ConstraintConfiguration implements
		StringMaximumCharacterValue {

	static final ConstraintProperty<Character> MAXIMUM_CHARACTER_VALUE = ConstraintProperty
			.charProperty("stringMaximumCharacterValue");

	protected StringMaximumCharacterValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public StringMaximumCharacterValueConfiguration(char maximumCharacterValue) {
		super(MAXIMUM_CHARACTER_VALUE, maximumCharacterValue);
		Preconditions.checkArgument(maximumCharacterValue >= 'z',
				"maximumCharacterValue must be greater than or equal to 'z'");
	}

	@Override
	public char getValue() {
		// The inner call resolves to the inherited property lookup, and its Character result is
		// unboxed to char.
		return getValue(MAXIMUM_CHARACTER_VALUE);
	}

}
