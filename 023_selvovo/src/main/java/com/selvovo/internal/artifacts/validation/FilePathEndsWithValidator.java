/*
 * Requires the path of a File attribute to end with a suffix read from the PathEndsWith
 * configuration, and skips null values.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.PathEndsWith;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.io.File;

import org.eclipse.jdt.annotation.Nullable;

public class FilePathEndsWithValidator extends ConstraintValidator<File, PathEndsWith> {

	private final String suffix;

	public FilePathEndsWithValidator(PathEndsWith configuration) {
		suffix = configuration.getSuffix();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable File value) {
		// This is a plain, case-sensitive string test on getPath that does not touch the
		// filesystem. A suffix of ".xml" accepts "conf/app.xml" but not "conf/app.XML".
		if (value != null && !value.getPath().endsWith(suffix)) {
			addError("{0} path must end with \"{1}\".", field.getLabel(), suffix);
		}
	}

}
