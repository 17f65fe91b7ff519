/*
 * Reports each configured illegal character that occurs in a string value, with one error per
 * character found.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.StringIllegalCharacters;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class StringIllegalCharactersValidator extends ConstraintValidator<String, StringIllegalCharacters> {

	private final char[] characterList;

	public StringIllegalCharactersValidator(StringIllegalCharacters illegalCharacters) {
		this.characterList = illegalCharacters.getCharacters().toCharArray();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable String value) {
		// Null becomes "", which contains no characters, so a null value always passes without a
		// separate branch.
		String nonNullValue = Strings.nullToEmpty(value);
		// Errors are raised per configured character, not per occurrence. For example, characters
		// "/?" and the value "a/b/c?" give two errors.
		for (char character : characterList) {
			if (nonNullValue.indexOf(character) >= 0) {
				addError("{0} must not contain \"{1}\".", field.getLabel(), character);
			}
		}
	}

}
