/*
 * Holds a comment read from a JSON response. Its id, body, author and creation time may each be
 * null, and it also carries the inherited message and errors.
 */
package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class GithubComment extends GithubResponse {

	private String id;
	private String body;
	private GithubUser user;
	/**
	 * Bound to the JSON key created_at and kept as an unparsed string.
	 */
	@SerializedName("created_at")
	private String createdAt;

	public @Nullable String getId() {
		return id;
	}

	public @Nullable String getBody() {
		return body;
	}

	public @Nullable GithubUser getUser() {
		return user;
	}

	public @Nullable String getCreatedAt() {
		return createdAt;
	}

}
