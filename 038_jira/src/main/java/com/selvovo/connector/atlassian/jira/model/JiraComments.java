/*
 * Gson-mapped list of an issue's comments. The getter hands out a read-only view, or an empty list
 * when the JSON had no comments.
 */
package com.selvovo.connector.atlassian.jira.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * JIRA Comments for an issue
 *
 */
public class JiraComments {

	@Nullable
	private List<JiraComment> comments;

	JiraComments() {
	}

	@NonNull
	public List<JiraComment> getComments() {
		return comments != null ? Collections.unmodifiableList(comments) : Collections.emptyList();
	}

}
