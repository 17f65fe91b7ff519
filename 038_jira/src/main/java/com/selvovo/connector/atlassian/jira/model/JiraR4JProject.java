/*
 * Reads a project key from the "prjKey" JSON member; getProjectKey returns null when it is absent.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JProject {
	@SerializedName("prjKey")
	@Nullable
	private String projectKey;

	JiraR4JProject() {
	}

	@Nullable
	public String getProjectKey() {
		return projectKey;
	}
}
