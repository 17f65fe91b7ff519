/*
 * Checks that a File attribute exists on the filesystem and is of the PathType given by the
 * AcceptedPathType configuration. Each error reports the absolute path.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.AcceptedPathType;
import com.selvovo.artifacts.schema.constraint.PathType;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

public class FilePathTypeValidator extends ConstraintValidator<File, AcceptedPathType> {

	private final PathType type;

	public FilePathTypeValidator(AcceptedPathType configuration) {
		type = configuration.getType();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable File value) {
		if (value != null) {
			// Existence is checked first, so a missing path produces only the does-not-exist error
			// and never the type error as well.
			if (!value.exists()) {
				addError("{0} ({1}) does not exist on the filesystem.", field.getLabel(), value.getAbsolutePath());
			} else if (!matchesType(value)) {
				addError("{0} ({1}) must be a {2}.", field.getLabel(), value.getAbsolutePath(), type.name().toLowerCase());
			}
		}
	}

	private boolean matchesType(File value) {
		switch (type) {
		case DIRECTORY:
			return value.isDirectory();
		case FILE:
			return value.isFile();
		}
		// Any PathType value other than DIRECTORY and FILE falls through to this line and never
		// matches.
		return false;
	}
}
