/*
 * Immutable holder for a single possibly-null id used as a parent requirement request.
 */
package com.selvovo.connector.atlassian.jira.model;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JParentRequirementRequest {

	@Nullable
	private final String id;

	public String getId() {
		return id;
	}

	public JiraR4JParentRequirementRequest(String id) {
		this.id = id;
	}
}
