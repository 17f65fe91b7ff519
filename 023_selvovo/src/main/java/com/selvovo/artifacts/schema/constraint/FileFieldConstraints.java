/*
 * Declares the constraints for File fields: the kind of path, and a required path ending.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.PathEndsWithConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.PathTypeConfiguration;
import com.selvovo.internal.artifacts.validation.FilePathEndsWithValidator;
import com.selvovo.internal.artifacts.validation.FilePathTypeValidator;

import java.io.File;

public class FileFieldConstraints {

	private FileFieldConstraints() {
	}

	/**
	 * The public type is AcceptedPathType, whose getType() is FILE or DIRECTORY; construction uses
	 * the internal PathTypeConfiguration class.
	 */
	public static final FieldConstraint<File, AcceptedPathType> PATH_TYPE = new DefaultFieldConstraint<>(
			PathTypeConfiguration.class, c -> new FilePathTypeValidator(c));

	/**
	 * getSuffix() is a string such as ".txt" that the path must end with.
	 */
	public static final FieldConstraint<File, PathEndsWith> PATH_ENDS_WITH = new DefaultFieldConstraint<>(
			PathEndsWithConfiguration.class, c -> new FilePathEndsWithValidator(c));
}
