/*
 * Rejects non-null strings that contain a line feed or a carriage return, adding a single error
 * labelled with the field no matter how many breaks occur.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class StringNoLineBreaksConstraint implements ValidationConstraint<String> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		if (value != null && hasLineBreaks(value)) {
			status.addError(MessageFormat.format("{0} must not contain line breaks.", field.getLabel()), field);
		}
	}

	/**
	 * Either character alone counts, so "a\nb", "a\rb" and "a\r\nb" all return true.
	 */
	boolean hasLineBreaks(String value) {
		return value.indexOf('\n') != -1 || value.indexOf('\r') != -1;
	}

}
