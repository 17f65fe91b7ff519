/*
 * Immutable pair of a project key and an id used as request input; both are set once in the
 * constructor, may be null, and carry no JSON name annotation.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JParentFolderRequest {
	@Nullable
	private final String projectKey;
	@Nullable
	private final String id;

	public String getId() {
		return id;
	}

	public String getProjectKey() {
		return projectKey;
	}

	public JiraR4JParentFolderRequest(String projectKey, String id) {
		this.projectKey = projectKey;
		this.id = id;
	}
}
