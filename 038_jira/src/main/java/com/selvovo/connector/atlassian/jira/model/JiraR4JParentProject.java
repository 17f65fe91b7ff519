package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The project of an R4J parent folder or requirement.
 */
public class JiraR4JParentProject {

	@Nullable
	private String key;

	JiraR4JParentProject() {
	}

	@Nullable
	public String getKey() {
		return key;
	}
}
