// Stand-in for Jira's FailedAuthenticationException (crowd: a refused login); the Jira server is not served.
package com.atlassian.crowd.exception;

public class FailedAuthenticationException extends Exception {
	private static final long serialVersionUID = 1L;

	public FailedAuthenticationException(String message) {
		super(message);
	}
}

