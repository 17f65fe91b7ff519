/*
 * Declares the constraints for String fields: content rules (prefix, substring, barred or
 * out-of-range characters, no line breaks) and length limits in characters or bytes. Each constant
 * pairs an internal configuration class with a lambda that builds the validator from the
 * configuration c.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringContainsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringIllegalCharactersConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringMaximumCharacterValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringNoLineBreaksConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.StringStartsWithConfiguration;
import com.selvovo.internal.artifacts.validation.MaxLengthInBytesValidator;
import com.selvovo.internal.artifacts.validation.MaxLengthValidator;
import com.selvovo.internal.artifacts.validation.NoLineBreaksValidator;
import com.selvovo.internal.artifacts.validation.StringContainsValidator;
import com.selvovo.internal.artifacts.validation.StringIllegalCharactersValidator;
import com.selvovo.internal.artifacts.validation.StringMaximumCharacterValueValidator;
import com.selvovo.internal.artifacts.validation.StringStartsWithValidator;

public class StringFieldConstraints {

	/**
	 * The private constructor keeps this a holder of constants only.
	 */
	private StringFieldConstraints() {
	}

	/**
	 * The prefix must match from index 0, so "abc" meets a prefix of "ab" but "xabc" does not.
	 */
	public static final FieldConstraint<String, StringStartsWith> STARTS_WITH = new DefaultFieldConstraint<>(
			StringStartsWithConfiguration.class, c -> new StringStartsWithValidator(c));

	/**
	 * The substring may sit anywhere, so "xabc" contains "ab".
	 */
	public static final FieldConstraint<String, StringContains> CONTAINS = new DefaultFieldConstraint<>(
			StringContainsConfiguration.class, c -> new StringContainsValidator(c));

	/**
	 * getCharacters() lists the barred characters as one string, so "<>" bars both '<' and '>'.
	 */
	public static final FieldConstraint<String, StringIllegalCharacters> ILLEGAL_CHARACTERS = new DefaultFieldConstraint<>(
			StringIllegalCharactersConfiguration.class, c -> new StringIllegalCharactersValidator(c));

	/**
	 * Each char is compared by code: a maximum of 'z' (122) accepts 'z' but not '{' (123).
	 */
	public static final FieldConstraint<String, StringMaximumCharacterValue> MAXIMUM_CHARACTER_VALUE = new DefaultFieldConstraint<>(
			StringMaximumCharacterValueConfiguration.class, c -> new StringMaximumCharacterValueValidator(c));

	/**
	 * The limit counts characters; MaxLengthValidator takes an explicit String type argument.
	 */
	public static final FieldConstraint<String, MaxLength> MAX_LENGTH = new DefaultFieldConstraint<>(
			MaxLengthConfiguration.class, (c) -> new MaxLengthValidator<String>(c));

	/**
	 * MaxLengthInBytes extends MaxLength, so getMaxLength() here is a byte count in getCharset():
	 * "é" is one char but two bytes in UTF-8, so a limit of 1 rejects it.
	 */
	public static final FieldConstraint<String, MaxLengthInBytes> MAX_LENGTH_IN_BYTES = new DefaultFieldConstraint<>(
			MaxLengthInBytesConfiguration.class, (c) -> new MaxLengthInBytesValidator<String>(c));

	/**
	 * The string must not contain line breaks.
	 */
	public static final FieldConstraint<String, NoFieldConstraintConfiguration> NO_LINE_BREAKS = new DefaultFieldConstraint<>(
			StringNoLineBreaksConfiguration.class, (c) -> new NoLineBreaksValidator());

}
