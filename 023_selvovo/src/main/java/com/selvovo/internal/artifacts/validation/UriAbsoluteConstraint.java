/*
 * Requires a non-null URI to be absolute, meaning it has a scheme; "/docs/x" is rejected, while
 * "mailto:a@b" passes even though it is opaque.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class UriAbsoluteConstraint implements ValidationConstraint<URI> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null && !value.isAbsolute()) {
			status.addError(MessageFormat.format("{0} must be an absolute URI.", field.getLabel()), field);
		}
	}
}
