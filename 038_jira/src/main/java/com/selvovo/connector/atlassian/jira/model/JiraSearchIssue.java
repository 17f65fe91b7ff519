/*
 * Search result issue read from "id", "key" and a nested "fields" object holding the summary,
 * update time, archive date and issue type.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSearchIssue {

	@SerializedName("id")
	private Long id;

	@SerializedName("key")
	private String key;

	@SerializedName("fields")
	private Fields fields;

	static class Fields {
		@SerializedName("summary")
		@Nullable
		private String summary;
		@SerializedName("updated")
		@Nullable
		private String updated;
		@SerializedName("archiveddate")
		@Nullable
		private String archivedDate;
		@SerializedName("issuetype")
		@Nullable
		private JiraServerIssueType issuetype;
	}

	JiraSearchIssue() {
	}

	@Nullable
	public Long getId() {
		return id;
	}

	@Nullable
	public String getKey() {
		return key;
	}

	/**
	 * The summary, updated and archived date getters require "fields" and throw
	 * NullPointerException when it is absent, while getIssueType returns null in that case.
	 */
	@Nullable
	public String getSummary() {
		return Preconditions.checkNotNull(fields).summary;
	}

	@Nullable
	public String getUpdated() {
		return Preconditions.checkNotNull(fields).updated;
	}

	@Nullable
	public String getArchivedDate() {
		return Preconditions.checkNotNull(fields).archivedDate;
	}

	@Nullable
	public JiraServerIssueType getIssueType() {
		if (fields == null) {
			return null;
		}
		return fields.issuetype;
	}
}
