/*
 * Requires a string value to contain a fixed, non-empty substring; null values pass.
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
 * A constraint class that requires a string value to contain another string
 */
public class StringContainsConstraint implements ValidationConstraint<String> {

	private final String content;

	public StringContainsConstraint(String requiredString) {
		this.content = requiredString;
		// The field is set before this check, but a null or empty argument makes the constructor
		// throw, so no instance is left holding one.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(content), "A string must be provided");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		// contains is exact and case-sensitive: with content "@" the value "a@b" passes and "ab"
		// fails.
		if (value != null && !value.contains(content)) {
			status.addError(MessageFormat.format("{0} must contain \"{1}\".", field.getLabel(), content), field);
		}
	}

	public String getContent() {
		return content;
	}

}
