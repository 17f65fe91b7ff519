package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model for set operations: Gson writes it as {"set": value}.
 */
public class JiraSetOperation {

	@Nullable
	private final Object set;

	public JiraSetOperation(@Nullable Object value) {
		set = value;
	}
}
