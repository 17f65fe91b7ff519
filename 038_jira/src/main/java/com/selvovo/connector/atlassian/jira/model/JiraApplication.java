/*
 * Immutable holder for the type and name of a remote link's application. Both may be null and are
 * returned unchanged.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The application part of a remote (web) link.
 */
public class JiraApplication {

	@Nullable
	private final String type;

	@Nullable
	private final String name;

	public JiraApplication(@Nullable String type, @Nullable String name) {
		this.type = type;
		this.name = name;
	}

	@Nullable
	public String getType() {
		return type;
	}

	@Nullable
	public String getName() {
		return name;
	}
}
