/*
 * Requires a non-null URI's path to end with a configured, non-empty suffix. When the check fails,
 * the error shows the actual path through a helper that also describes an opaque or empty path.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class UriPathEndsWithConstraint implements ValidationConstraint<URI> {
	
	private final String pathSegment; 
	
	public UriPathEndsWithConstraint(String pathSegment) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(pathSegment), "pathSegment must not be empty.");
		this.pathSegment = pathSegment;
	}
	
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null && !Strings.nullToEmpty(value.getPath()).endsWith(pathSegment)) {
			String path = getPathRepresentation(value);
			
			String validationMessage = MessageFormat.format("{0} must have a path ending in {1}, got {2}.",
					field.getLabel(), pathSegment, path);
			status.addError(validationMessage, field);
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
	
	public String getPathSegment() {
		return pathSegment;
	}
}
