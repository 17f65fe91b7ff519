package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A user identified by its "accountId", as Gson writes it: {"accountId": value}.
 */
public class JiraUserAccountIdIdentifier implements JiraUserIdentifier {

	@Nullable
	private final String accountId;

	public JiraUserAccountIdIdentifier() {
		this(null);
	}

	public JiraUserAccountIdIdentifier(@Nullable String accountId) {
		this.accountId = accountId;
	}
}
