package com.selvovo.connector.atlassian.jira.model;

import java.util.List;

/**
 * Request object for moving issues to sprints.
 */
public class JiraSprintIssuesRequest {

	/**
	 * Written as the "issues" array. The list is held as given, not copied.
	 */
	private final List<String> issues;

	public JiraSprintIssuesRequest(List<String> issueIds) {
		this.issues = issueIds;
	}

}
