package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The value of one Jira field, keyed by the field id, as it is sent in create, update and transition requests.
 */
public class JiraFieldValue {

	private final String id;

	@Nullable
	private final Object value;

	public JiraFieldValue(String id, @Nullable Object value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	@Nullable
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("value", value).toString();
	}
}
