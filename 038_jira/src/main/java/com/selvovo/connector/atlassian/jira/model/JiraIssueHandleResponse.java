package com.selvovo.connector.atlassian.jira.model;

/**
 * Dto for an issue handle response from JIRA
 */
public class JiraIssueHandleResponse {

	/**
	 * Boxed, so it stays null when the response carries no id.
	 */
	private Long id;

	public Long getId() {
		return id;
	}

}
