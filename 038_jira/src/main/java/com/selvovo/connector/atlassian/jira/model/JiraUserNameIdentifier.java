package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A user identified by its "name", as Gson writes it: {"name": value}.
 */
public class JiraUserNameIdentifier implements JiraUserIdentifier {

	@Nullable
	private final String name;

	public JiraUserNameIdentifier() {
		this(null);
	}

	public JiraUserNameIdentifier(@Nullable String name) {
		this.name = name;
	}
}
