/*
 * Deserialized search result holding the reported total and the page of issues returned.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueSearchResult {
	@SerializedName("total")
	@Nullable
	private Integer total;

	@SerializedName("issues")
	@Nullable
	private List<JiraSearchIssue> issues;

	@Nullable
	public Integer getTotal() {
		return total;
	}

	@NonNull
	public List<JiraSearchIssue> getIssues() {
		// Returns an immutable copy, empty when "issues" is absent; the total is passed through
		// unchanged and may be null.
		return (issues != null) ? ImmutableList.copyOf(issues) : ImmutableList.<JiraSearchIssue>of();
	}
	
}
