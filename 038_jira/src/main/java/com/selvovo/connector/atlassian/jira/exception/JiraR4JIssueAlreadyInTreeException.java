/*
 * A ConnectorException subtype that carries only the message the caller passes in, so callers can
 * catch this case apart from other connector failures.
 */
package com.selvovo.connector.atlassian.jira.exception;

import com.selvovo.artifacts.exceptions.ConnectorException;

public class JiraR4JIssueAlreadyInTreeException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public JiraR4JIssueAlreadyInTreeException(String message) {
		super(message);
	}

}
