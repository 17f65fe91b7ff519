/*
 * Reads the users listed under the "items" key of one GitHub user search page, and exposes them
 * through a getter that never returns null.
 */
package com.selvovo.connector.github.issues;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.github.issues.model.GithubResponse;
import com.selvovo.connector.github.issues.model.GithubUser;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Deserialization of the paged Github user search 'responses'.
 * 
 */
public class GithubUserSearchResponse extends GithubResponse {

	/**
	 * Gson fills this from JSON, and the key may be missing.
	 */
	@SuppressWarnings("nullness")
	@SerializedName("items")
	@Nullable
	private List<GithubUser> users;

	public List<GithubUser> getUsers() {
		// A missing list yields an empty list. Callers get an immutable copy, and Guava's copyOf
		// rejects null entries.
		return users == null ? ImmutableList.<GithubUser> of() : ImmutableList.copyOf(users);
	}

}
