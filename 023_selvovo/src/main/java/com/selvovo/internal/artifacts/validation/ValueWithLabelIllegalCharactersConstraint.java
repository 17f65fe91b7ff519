/*
 * Rejects label-and-id values when either part contains any character from a configured list. Each
 * listed character that appears is reported once, even if it appears in both id and label.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelIllegalCharactersConstraint implements ValidationConstraint<ValueWithLabel> {
	private final char[] characterList;
	
	public ValueWithLabelIllegalCharactersConstraint(String characters) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(characters), "A list of characters must be provided");
		// A null or empty list throws IllegalArgumentException; the characters are kept as an
		// array for the per-character scan.
		this.characterList = characters.toCharArray();
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field,
			@Nullable ValueWithLabel value) {
		if (value == null) {
			return;
		}
		String id = value.getId();
		String label = value.getLabel();
		for(char c : characterList) {
			// Example: with ",;", an id "a,b" and a label "c;d" give two errors. A character
			// listed twice is reported twice.
			if(id.indexOf(c) >= 0 || label.indexOf(c) >= 0) {
				status.addError(MessageFormat.format("{0} must not contain \"{1}\".", field.getLabel(), c), field);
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
