package com.selvovo.connector.github.issues.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;

import org.eclipse.jdt.annotation.Nullable;

/**
 * What issues and milestones share in the API: Gson fills these fields, and any of them may be
 * missing from the response. The dates stay text; the converters parse them.
 */
public abstract class GithubEntity extends GithubResponse {

	private Long id;
	private Long number;
	private String title;
	private String state;
	@SerializedName("html_url")
	private String htmlUrl;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("closed_at")
	private String closedAt;

	public @Nullable Long getId() {
		return id;
	}

	public @Nullable Long getNumber() {
		return number;
	}

	public @Nullable String getTitle() {
		return title;
	}

	public @Nullable String getState() {
		return state;
	}

	public @Nullable String getHtmlUrl() {
		return htmlUrl;
	}

	public @Nullable String getCreatedAt() {
		return createdAt;
	}

	public @Nullable String getUpdatedAt() {
		return updatedAt;
	}

	public @Nullable String getClosedAt() {
		return closedAt;
	}

	public abstract ValueWithLabel getType();

	public abstract @Nullable GithubUser getCreator();

}
