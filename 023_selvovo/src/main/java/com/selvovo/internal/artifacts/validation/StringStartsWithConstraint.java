/*
 * Requires string field values to begin with a fixed, non-empty prefix, reporting the prefix in
 * the error message; null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class StringStartsWithConstraint implements ValidationConstraint<String> {

	private final String prefix;
	
	public StringStartsWithConstraint(String prefix) {
		super();
		this.prefix = prefix;
		// A null or empty prefix throws IllegalArgumentException; an empty prefix would make every
		// string match.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(prefix), "A prefix must be provided");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field,
			@Nullable String value) {
		if(value != null && ! value.startsWith(prefix)) {
			status.addError(MessageFormat.format("{0} must start with \"{1}\".", field.getLabel(), prefix), field);
		}
	}
	
	public String getPrefix() {
		return prefix;
	}

}
