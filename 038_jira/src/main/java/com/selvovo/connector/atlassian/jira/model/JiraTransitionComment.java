/*
 * Wraps a comment body; a null body throws NullPointerException at construction.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;

public class JiraTransitionComment {
	private final String body;

	public JiraTransitionComment(String body) {
		this.body = Preconditions.checkNotNull(body);
	}
}
