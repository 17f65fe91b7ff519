/*
 * Request body for posting a comment, with its single text field serialized under the JSON key
 * body.
 */
package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class GithubNewComment {
	@SerializedName("body")
	private final String comment;

	public GithubNewComment(String comment) {
		this.comment = comment;
	}

	public @Nullable String getComment() {
		return comment;
	}
}
