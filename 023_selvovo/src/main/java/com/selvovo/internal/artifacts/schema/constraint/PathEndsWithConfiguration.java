/*
 * Holds a required path suffix under SUFFIX, which getSuffix returns.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.PathEndsWith;

import java.util.Map;

public class PathEndsWithConfiguration extends ConstraintConfiguration implements PathEndsWith {
	static final ConstraintProperty<String> SUFFIX = ConstraintProperty.stringProperty("fileEndsWith");

	public PathEndsWithConfiguration(String suffix) {
		super(SUFFIX, suffix);
		Preconditions.checkNotNull(suffix, "Must provide a suffix");
		Preconditions.checkArgument(!suffix.isEmpty(), "Must provide a suffix");
		// The checks run in order: null, then empty, then whitespace. " .txt" and ".txt\n" fail
		// because trim() changes them, while ".tar.gz" passes.
		Preconditions.checkArgument(suffix.trim().equals(suffix), "Suffix must not have leading or trailing whitespace");
	}

	/**
	 * Applies none of the public constructor's checks.
	 */
	protected PathEndsWithConfiguration(Map<ConstraintProperty<?>, Object> map) {
		super(map);
	}

	@Override
	public String getSuffix() {
		return super.getValue(SUFFIX);
	}
}
