// Stand-in for Jira's FieldValidationException (an invalid custom field value); the Jira server is not served.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public FieldValidationException(String message) {
		super(message);
	}
}

