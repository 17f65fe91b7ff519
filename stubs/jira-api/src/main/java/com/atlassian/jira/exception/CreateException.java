// Stand-in for Jira's CreateException (a refused issue creation); the Jira server is not served.
package com.atlassian.jira.exception;

public class CreateException extends Exception {
	private static final long serialVersionUID = 1L;

	public CreateException(String message) {
		super(message);
	}
}

