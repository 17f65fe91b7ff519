/*
 * Requires a non-null URI's path to end with the configured text. The error message describes the
 * actual path.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.UriEndsWith;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class UriEndsWithValidator extends ConstraintValidator<URI, UriEndsWith> {

	private final String pathSegment;

	public UriEndsWithValidator(UriEndsWith configuration) {
		this.pathSegment = configuration.getValue();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable URI value) {
		// An opaque URI such as "mailto:x" has a null path, which is treated as "" and so passes
		// only when the configured text is empty.
		if (value != null && !Strings.nullToEmpty(value.getPath()).endsWith(pathSegment)) {
			String path = getPathRepresentation(value);
			addError("{0} must have a path ending in {1}, got {2}.", field.getLabel(), pathSegment, path);
		}
	}

	private String getPathRepresentation(URI value) {
		String path = value.getPath();
		if (value.getPath() == null) {
			path = "<opaque url>";
		} else if (value.getPath().isEmpty()) {
			path = "<no path>";
		} else {
			path = MessageFormat.format("\"{0}\"", path);
		}
		return path;
	}

}
