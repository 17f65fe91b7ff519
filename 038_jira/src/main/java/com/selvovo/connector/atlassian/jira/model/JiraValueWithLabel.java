package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;

/**
 * A Jira option value sent by its id, as in {"id": "10000"}.
 */
public class JiraValueWithLabel {

	private final String id;

	public JiraValueWithLabel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).toString();
	}
}
