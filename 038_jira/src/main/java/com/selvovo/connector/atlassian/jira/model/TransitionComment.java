package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;

/**
 * A Transition Comment intended for conversion to JIRA object graph
 */
public class TransitionComment {

	private final String body;

	public TransitionComment(String body) {
		// A null body is rejected here with a NullPointerException.
		this.body = Preconditions.checkNotNull(body);
	}

}
