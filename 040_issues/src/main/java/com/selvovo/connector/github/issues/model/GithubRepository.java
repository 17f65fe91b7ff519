/*
 * Reads a repository's full_name key from a response and converts it into a value with label built
 * from that name alone.
 */
package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;

public class GithubRepository extends GithubResponse implements ValueWithLabels.ToValueWithLabel {

	@SerializedName("full_name")
	private String fullName;

	@Override
	public @NonNull ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(fullName);
	}

}
