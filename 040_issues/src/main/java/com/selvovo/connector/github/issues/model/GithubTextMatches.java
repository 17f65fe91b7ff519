/*
 * Holds one fragment string from a text-match entry, which may be null.
 */
package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class GithubTextMatches {

	@SerializedName("fragment")
	private String fragment;

	public @Nullable String getFragment() {
		return fragment;
	}

}
