/*
 * Requires a non-null string to start with the configured prefix; null passes.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.StringStartsWith;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class StringStartsWithValidator extends ConstraintValidator<String, StringStartsWith> {
	private final String prefix;

	public StringStartsWithValidator(StringStartsWith configuration) {
		this.prefix = configuration.getPrefix();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable String value) {
		if (value != null && !value.startsWith(prefix)) {
			addError("{0} must start with \"{1}\".", field.getLabel(), prefix);
		}
	}

}
