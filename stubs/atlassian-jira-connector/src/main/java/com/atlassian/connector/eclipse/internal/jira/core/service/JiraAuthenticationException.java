/*
 * Stand-in for the Atlassian Connector's ...jira.core.service.JiraAuthenticationException (not served): the
 * server refused the credentials.
 */
package com.atlassian.connector.eclipse.internal.jira.core.service;

public class JiraAuthenticationException extends JiraException {

	private static final long serialVersionUID = 1L;

	public JiraAuthenticationException(String message) {
		super(message);
	}
}
