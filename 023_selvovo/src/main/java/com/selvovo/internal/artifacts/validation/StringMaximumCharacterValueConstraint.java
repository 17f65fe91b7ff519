/*
 * Rejects string values that contain any UTF-16 code unit above a configured maximum, adding one
 * error per offending character to the status. The value is normalized to NFC before the check, so
 * a base letter followed by a combining mark that has a precomposed form is compared as that
 * single character.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.text.Normalizer;

import org.eclipse.jdt.annotation.Nullable;

public class StringMaximumCharacterValueConstraint implements ValidationConstraint<String> {

	private final char characterMaxValue;
	/**
	 * @param characterMaxValue the highest character value allowed; must be greater than 'z'.
	 */
	public StringMaximumCharacterValueConstraint(char characterMaxValue) {
		super();
		this.characterMaxValue = characterMaxValue;
		// Any maximum at or below 'z' throws IllegalArgumentException, so plain ASCII letters and
		// digits can never be reported.
		Preconditions.checkArgument(characterMaxValue > 'z', "characterMaxValue must be greater than 'z'");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		if (value == null) {
			return;
		}
		String trimmedValue = Normalizer.normalize(value, Normalizer.Form.NFC);
		// Each offending char adds its own error: with maximum 'ÿ' (0xFF), "a€€" yields two
		// identical errors. A character outside the Basic Multilingual Plane is seen as two
		// surrogate code units, and each is compared separately.
		for (char ch : trimmedValue.toCharArray()) {
			if (ch > characterMaxValue) {
				String message = MessageFormat.format("{0} must not contain \"{1}\".", field.getLabel(), ch);
				status.addError(message, field);
			}
		}
	}
	
	public char getCharacterMaxValue() {
		return characterMaxValue;
	}
}
