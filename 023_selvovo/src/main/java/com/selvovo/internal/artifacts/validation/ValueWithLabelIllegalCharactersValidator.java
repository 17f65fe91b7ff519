/*
 * Reports each configured illegal character that occurs in the id of a non-null value with a
 * label.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelIllegalCharacters;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelIllegalCharactersValidator extends
		ConstraintValidator<ValueWithLabel, ValueWithLabelIllegalCharacters> {

	private final char[] characterList;

	public ValueWithLabelIllegalCharactersValidator(ValueWithLabelIllegalCharacters characters) {
		this.characterList = characters.getCharacters().toCharArray();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable ValueWithLabel value) {
		if (value != null) {
			// Only the id is checked; the label is not.
			String id = value.getId();
			for (char character : characterList) {
				// One error is raised per configured character found, not per occurrence.
				if (id.indexOf(character) >= 0) {
					addError("{0} must not contain \"{1}\".", field.getLabel(), character);
				}
			}
		}
	}

}
