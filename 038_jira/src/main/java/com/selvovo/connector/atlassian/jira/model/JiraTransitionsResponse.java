/*
 * Holds an issue's transitions. getTransitions returns an empty list instead of null when the list
 * was never set.
 */
package com.selvovo.connector.atlassian.jira.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The transitions of an issue (/rest/api/2/issue/{id}/transitions).
 */
public class JiraTransitionsResponse {

	@Nullable
	private List<JiraTransition> transitions;

	public List<JiraTransition> getTransitions() {
		return transitions != null ? transitions : Collections.<JiraTransition> emptyList();
	}
}
