package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A user as the API gives it; a user search adds the text matches when asked for them.
 */
public class GithubUser extends GithubResponse {

	private String login;
	private String name;
	private String email;
	@SerializedName("text_matches")
	private List<GithubTextMatches> textMatches;

	public @Nullable String getLogin() {
		return login;
	}

	public @Nullable String getName() {
		return name;
	}

	public @Nullable String getEmail() {
		return email;
	}

	public @Nullable List<GithubTextMatches> getTextMatches() {
		return textMatches;
	}

}
