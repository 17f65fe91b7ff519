/*
 * Minimal issue reference read from the "id" and "key" JSON members.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JIssueResponse {
	@SerializedName("id")
	@Nullable
	private String id;
	@SerializedName("key")
	@Nullable
	private String key;

	public String getId() {
		return id;
	}

	/**
	 * Exposes the "key" member under the name getIssueKey; null when the member was absent.
	 */
	public String getIssueKey() {
		return key;
	}

	// for gson
	JiraR4JIssueResponse() {
	}
}
