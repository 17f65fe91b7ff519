/*
 * Wraps any value, including null, in a single field named add, so serializing it yields an add
 * operation.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model for add operations.
 */
public class JiraAddOperation {

	private final Object add;

	public JiraAddOperation(@Nullable Object value) {
		add = value;
	}
}
