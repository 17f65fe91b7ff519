/*
 * Rejects a String attribute that contains a line break, and skips null values.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class NoLineBreaksValidator extends ConstraintValidator<String, NoFieldConstraintConfiguration> {

	public NoLineBreaksValidator() {
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable String value) {
		if (value != null && hasLineBreaks(value)) {
			addError("{0} must not contain line breaks.", field.getLabel());
		}
	}

	boolean hasLineBreaks(String value) {
		// Either character alone counts, so "a\nb", "a\rb" and "a\r\nb" all fail while a tab
		// passes. Unicode line and paragraph separators are not checked.
		return value.indexOf('\n') != -1 || value.indexOf('\r') != -1;
	}

}
