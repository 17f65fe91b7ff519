/*
 * Requires a File value's path string to end with a fixed suffix, such as an extension; null
 * values pass. The suffix is checked once in the constructor, so validate only does a plain string
 * comparison.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class FileEndsWithConstraint implements ValidationConstraint<File> {

	private final String suffix;

	public FileEndsWithConstraint(String suffix) {
		this.suffix = Preconditions.checkNotNull(suffix, "Must provide a suffix");
		Preconditions.checkArgument(!suffix.isEmpty(), "Must provide a suffix");
		// Whitespace is rejected because endsWith compares literally, so a suffix like ".txt "
		// would never match an ordinary path.
		Preconditions.checkArgument(suffix.trim().equals(suffix), "Suffix must not have leading or trailing whitespace");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable File value) {
		// The path is taken from getPath as given, so the match is case-sensitive and the path is
		// not resolved first.
		if (value != null && !value.getPath().endsWith(suffix)) {
			status.addError(MessageFormat.format("{0} path must end with \"{1}\".", field.getLabel(), suffix), field);
		}
	}

	/**
	 * @return the string that file paths must end with in order to be considered valid.
	 */
	public String getSuffix() {
		return suffix;
	}

}
