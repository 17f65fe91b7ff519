/*
 * Paged response listing the issues of a sprint by numeric id only.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraIssuesInSprintResponse extends JiraNonStandardArtifactResponse<JiraIssuesInSprintResponse.JiraIssueInSprint> {

	public static final class JiraIssueInSprint {
		@SerializedName("id")
		private Long id;

		@Nullable
		public Long getId() {
			return id;
		}
	}

	@SerializedName("issues")
	@Nullable
	private List<JiraIssueInSprint> issues;

	private JiraIssuesInSprintResponse() {
		// nothing
	}

	/**
	 * A missing "issues" array yields an empty immutable list.
	 */
	@Override
	public @NonNull List<JiraIssueInSprint> getValues() {
		return MoreObjects.firstNonNull(issues, ImmutableList.<JiraIssueInSprint> of());
	}

	/**
	 * Decides the last page from the page size instead of the superclass's "isLast" flag. The page
	 * is last when "issues" is missing or holds fewer entries than maxResults, which defaults to
	 * 50 when absent. For example, 50 issues with no maxResults is not last, while 49 is.
	 */
	@Override
	public boolean isLast() {
		return (issues == null)
				|| Preconditions.checkNotNull(issues).size() < MoreObjects.firstNonNull(getMaxResults(), 50);
	}

}
