/*
 * A checked exception with a fixed message, signalling that issue links are disabled.
 */
package com.selvovo.connector.atlassian.jira;

public class JiraIssueLinkingDisabledException extends Exception {
	private static final long serialVersionUID = 1L;

	public JiraIssueLinkingDisabledException() {
		super("Issue links are disabled");
	}

}
