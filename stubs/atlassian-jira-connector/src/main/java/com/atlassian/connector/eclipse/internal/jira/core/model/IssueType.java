/*
 * Stand-in for the Atlassian Connector's ...jira.core.model.IssueType (not served): a Jira issue type.
 */
package com.atlassian.connector.eclipse.internal.jira.core.model;

public class IssueType {

	private final String id;

	private final String name;

	public IssueType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
