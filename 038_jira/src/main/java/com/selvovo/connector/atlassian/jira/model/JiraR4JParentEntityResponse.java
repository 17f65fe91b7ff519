/*
 * Maps a parent-paths response: the "data" array holds entries that each pair an issue reference,
 * read from "issue", with the list of parent entities under "paths".
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JParentEntityResponse {
	@SerializedName("data")
	@Nullable
	private List<JiraR4JParentEntityData> data;

	public List<JiraR4JParentEntityData> getParentPathsData() {
		// Empty when "data" is absent, otherwise an immutable copy of the entries.
		return data == null ? ImmutableList.of() : ImmutableList.copyOf(data);
	}

	JiraR4JParentEntityResponse() {
	}

	public static class JiraR4JParentEntityData {
		@Nullable
		@SerializedName("issue")
		private JiraR4JIssueResponse issue;
		@SerializedName("paths")
		@Nullable
		private List<JiraR4JParentEntity> parentEntities;

		/**
		 * May be null when the entry had no "issue" member.
		 */
		public JiraR4JIssueResponse getJiraR4JIssueResponse() {
			return issue;
		}

		@NonNull
		public List<JiraR4JParentEntity> getParentPaths() {
			// Same null-to-empty rule as getParentPathsData, applied to the "paths" array.
			return parentEntities == null ? ImmutableList.of() : ImmutableList.copyOf(parentEntities);
		}

		// for gson
		JiraR4JParentEntityData() {
		}
	}
}
