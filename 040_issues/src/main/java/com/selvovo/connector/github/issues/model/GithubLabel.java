/*
 * Holds a label name read from a response and converts it into a value with label.
 */
package com.selvovo.connector.github.issues.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class GithubLabel extends GithubResponse implements ValueWithLabels.ToValueWithLabel {

	private String name;

	public @Nullable String getLabel() {
		return name;
	}

	@Override
	public @NonNull ValueWithLabel toValueWithLabel() {
		// When the name is absent, checkNotNull throws a NullPointerException with the message
		// Label is missing.
		return ValueWithLabel.create(Preconditions.checkNotNull(getLabel(), "Label is missing."));
	}

}
