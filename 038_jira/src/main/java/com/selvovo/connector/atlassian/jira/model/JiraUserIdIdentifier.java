package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A user identified by its "id", as Gson writes it: {"id": value}.
 */
public class JiraUserIdIdentifier implements JiraUserIdentifier {

	@Nullable
	private final String id;

	public JiraUserIdIdentifier(@Nullable String id) {
		this.id = id;
	}
}
