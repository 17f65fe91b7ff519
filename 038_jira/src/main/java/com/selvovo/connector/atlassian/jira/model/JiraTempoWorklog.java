/*
 * Holds one worklog entry: a Jira worklog id, an author and a description, each possibly absent.
 * There are no setters, so values arrive only through deserialization.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraTempoWorklog {

	@Nullable
	private String jiraWorklogId;
	@Nullable
	private JiraUser author;
	@Nullable
	private String description;

	public JiraTempoWorklog() {
		// JSON
	}

	public String getJiraWorklogId() {
		return this.jiraWorklogId;
	}

	public JiraUser getAuthor() {
		return this.author;
	}

	public String getDescription() {
		return this.description;
	}

}
