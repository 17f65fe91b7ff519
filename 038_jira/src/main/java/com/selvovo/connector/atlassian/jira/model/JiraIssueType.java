/*
 * Immutable issue type record of id, name, sub-task flag and project id, which the constructor
 * stores unchanged. getProjectId is the only getter annotated as nullable.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueType {

	private final String id;
	private final String name;
	private final boolean subTask;
	private final String projectId;

	public JiraIssueType(String id, String name, boolean subTask, String projectId) {
		super();
		this.id = id;
		this.name = name;
		this.subTask = subTask;
		this.projectId = projectId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSubTask() {
		return subTask;
	}

	@Nullable
	public String getProjectId() {
		return projectId;
	}

}
