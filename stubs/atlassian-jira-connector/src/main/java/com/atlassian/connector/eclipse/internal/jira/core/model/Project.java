/*
 * Stand-in for the Atlassian Connector's ...jira.core.model.Project (not served): a Jira project.
 */
package com.atlassian.connector.eclipse.internal.jira.core.model;

public class Project {

	private final String id;

	private final String key;

	private final String name;

	public Project(String id, String key, String name) {
		this.id = id;
		this.key = key;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
