/*
 * Builds single-line text fields: each new builder starts with a no-line-breaks constraint, and
 * chainable methods attach length, prefix, content and character constraints. Every method returns
 * a StringFieldBuilder so calls chain, and withLineBreaks removes the default constraint again.
 */
package com.selvovo.artifacts.spi.schema;

import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringContainsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringIllegalCharactersConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringMaximumCharacterValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringNoLineBreaksConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringStartsWithConfiguration;

import java.nio.charset.Charset;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {

	StringFieldBuilder() {
		super(String.class);
		// Every builder made by this constructor starts out rejecting line breaks, so a field that
		// needs them must call withLineBreaks.
		constraint(new StringNoLineBreaksConfiguration());
	}

	/**
	 * Adds no default constraint here, so a copy's constraints come only from what super(copyOf)
	 * carries over.
	 */
	StringFieldBuilder(StringFieldBuilder copyOf) {
		super(copyOf);
	}

	public StringFieldBuilder maxLength(int maxLength) {
		return constraint(new MaxLengthConfiguration(maxLength));
	}

	public StringFieldBuilder maxLengthInBytes(int maxLength, Charset charset) {
		return constraint(new MaxLengthInBytesConfiguration(maxLength, charset));
	}

	@Override
	public StringFieldBuilder copy() {
		return new StringFieldBuilder(this);
	}

	public StringFieldBuilder startsWith(String prefix) {
		return constraint(new StringStartsWithConfiguration(prefix));
	}

	public StringFieldBuilder contains(String content) {
		return constraint(new StringContainsConfiguration(content));
	}

	/**
	 * Undo the default constraint that this field must not contain line breaks.
	 * 
	 * @return
	 */
	public StringFieldBuilder withLineBreaks() {
		// Removes by configuration class, so it drops the default added in the no-arg constructor
		// without needing that instance.
		removeConstraintConfiguration(StringNoLineBreaksConfiguration.class);
		return this;
	}

	public StringFieldBuilder illegalCharacters(String characters) {
		return constraint(new StringIllegalCharactersConfiguration(characters));
	}

	public StringFieldBuilder maximumCharacterValue(char maximumCharacterValue) {
		return constraint(new StringMaximumCharacterValueConfiguration(maximumCharacterValue));
	}
}
