// Stand-in for Jira's SearchException (a failed search); the Jira server is not served.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception {
	private static final long serialVersionUID = 1L;

	public SearchException(String message) {
		super(message);
	}
}

