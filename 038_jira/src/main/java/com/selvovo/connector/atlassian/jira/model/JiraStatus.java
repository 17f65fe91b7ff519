/*
 * Holds a status as an immutable pair of resolution flag and icon. Either value may be null, so
 * isResolved returns a Boolean that callers must null-check rather than a primitive false.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model of the JSON object returned by JIRA's API.
 */
public class JiraStatus {

	@Nullable
	private final Boolean resolved;

	@Nullable
	private final JiraIcon icon;

	public JiraStatus(@Nullable Boolean resolved, @Nullable JiraIcon icon) {
		this.resolved = resolved;
		this.icon = icon;
	}

	@Nullable
	public Boolean isResolved() {
		return resolved;
	}

	@Nullable
	public JiraIcon getIcon() {
		return icon;
	}
}
