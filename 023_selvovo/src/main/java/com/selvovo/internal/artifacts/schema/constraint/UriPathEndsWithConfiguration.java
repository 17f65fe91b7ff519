/*
 * Holds a required non-empty path segment under PATH_SEGMENT, which the no-argument getValue
 * returns.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.constraint.UriEndsWith;

import java.util.Map;

public class UriPathEndsWithConfiguration extends ConstraintConfiguration implements UriEndsWith {

	static final ConstraintProperty<String> PATH_SEGMENT = ConstraintProperty.stringProperty("pathEndsWith");

	public UriPathEndsWithConfiguration(String pathSegment) {
		super(PATH_SEGMENT, pathSegment);
		// Null and "" throw IllegalArgumentException after super has taken the value. A lone "/"
		// passes.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(pathSegment), "pathSegment must not be null or empty");
	}

	protected UriPathEndsWithConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	@Override
	public String getValue() {
		return getValue(PATH_SEGMENT);
	}

}
