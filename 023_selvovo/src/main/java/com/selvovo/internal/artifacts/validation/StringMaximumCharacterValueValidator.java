/*
 * Reports every character of a string above a configured maximum char value, checked after Unicode
 * NFC normalization; null passes.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.StringMaximumCharacterValue;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.text.Normalizer;

import org.eclipse.jdt.annotation.Nullable;

public class StringMaximumCharacterValueValidator extends ConstraintValidator<String, StringMaximumCharacterValue> {

	private final char maximumCharacters;

	public StringMaximumCharacterValueValidator(StringMaximumCharacterValue maximumCharacters) {
		this.maximumCharacters = maximumCharacters.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable String value) {
		if (value != null) {
			// NFC turns e followed by a combining acute accent into the single char é, so the
			// composed form is compared. Chars are UTF-16 code units, and each occurrence adds its
			// own error.
			for (char character : Normalizer.normalize(value, Normalizer.Form.NFC).toCharArray()) {
				if (character > maximumCharacters) {
					addError("{0} must not contain \"{1}\".", field.getLabel(), character);
				}
			}
		}
	}
}
