/*
 * Rejects string values that contain any character from a configured set, adding one error for
 * each offending character.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A constraint class that returns an error if a string contains a disallowed character
 */
public class StringIllegalCharactersConstraint implements ValidationConstraint<String> {

	private final char[] characterList;

	public StringIllegalCharactersConstraint(String listOfCharacters) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(listOfCharacters), "A list of characters must be provided");
		characterList = listOfCharacters.toCharArray();
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		// Null becomes an empty string, so the loop finds nothing and a null value never gets an
		// error.
		String nonNullValue = Strings.nullToEmpty(value);
		// Each listed character is checked on its own: with the list "/\" the value "a/b\c" adds
		// two errors, and a character listed twice is reported twice.
		for (char character : characterList) {
			if (nonNullValue.indexOf(character) >= 0) {
				status.addError(
						MessageFormat.format("{0} must not contain \"{1}\".", field.getLabel(), Character
								.valueOf(character)), field);
			}
		}
	}

	/**
	 * Rebuilds the configured characters as a string in their original order.
	 */
	public String getIllegalCharacters() {
		return String.valueOf(characterList);
	}
}
