/*
 * Requires a non-null string to contain the configured text; null passes.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.StringContains;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class StringContainsValidator extends ConstraintValidator<String, StringContains> {
	private final String content;

	public StringContainsValidator(StringContains contains) {
		this.content = contains.getContent();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable String value) {
		// Example: with content "ab", the value "xaby" passes and "ba" fails. An empty content
		// never fails, because every string contains "".
		if (value != null && !value.contains(content)) {
			addError("{0} must contain \"{1}\".", field.getLabel(), content);
		}
	}

}
