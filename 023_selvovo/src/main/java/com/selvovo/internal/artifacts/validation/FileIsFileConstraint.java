/*
 * Checks that a File value names an existing regular file rather than a directory; null values
 * pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class FileIsFileConstraint implements ValidationConstraint<File> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable File value) {
		if (value != null) {
			// Existence is tested before isFile, so a missing path gets only its own error; at
			// most one error is added per call.
			if (!value.exists()) {
				status.addError(MessageFormat.format("{0} does not exist on the filesystem.", field.getLabel()), field);

			} else if (!value.isFile()) {
				status.addError(MessageFormat.format("{0} must be a file.", field.getLabel()), field);
			}
		}
	}

}
