/*
 * Stand-in for the Atlassian Connector's ...jira.core.service.JiraException (not served): a failed call to the
 * Jira server.
 */
package com.atlassian.connector.eclipse.internal.jira.core.service;

public class JiraException extends Exception {

	private static final long serialVersionUID = 1L;

	public JiraException(String message) {
		super(message);
	}

	public JiraException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
