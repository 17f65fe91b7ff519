/*
 * Connector exception type that carries only a caller-supplied message, with no cause.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.exceptions.ConnectorException;

public class JiraSprintsNotSupportedForBoardException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	public JiraSprintsNotSupportedForBoardException(String message) {
		super(message);
	}

}
