/*
 * Gson-mapped child requirement entry read from the "key" and "issueId" JSON members; the public
 * constructor sets only the key, so issueId stays null for objects built that way.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JChildRequirement {
	@SerializedName("key")
	@Nullable
	private String key;
	@SerializedName("issueId")
	@Nullable
	private String issueId;

	JiraR4JChildRequirement() {
	}

	public JiraR4JChildRequirement(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getIssueId() {
		return issueId;
	}

}
