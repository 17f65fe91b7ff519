package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A comment of an issue (/rest/api/2/issue/{id}/comment); only the body is sent when one is added.
 */
public class JiraComment {

	@Nullable
	private String id;

	@Nullable
	private JiraUser author;

	@Nullable
	private final String body;

	@Nullable
	private String created;

	public JiraComment(@Nullable String body) {
		this.body = body;
	}

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public JiraUser getAuthor() {
		return author;
	}

	@Nullable
	public String getBody() {
		return body;
	}

	@Nullable
	public String getCreated() {
		return created;
	}
}
