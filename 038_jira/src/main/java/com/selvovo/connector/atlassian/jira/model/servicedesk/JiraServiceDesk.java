package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models data on an individual service desk, as defined by service desk API.
 *
 */
public class JiraServiceDesk {

	/**
	 * All fields come from the service desk JSON and stay null for absent keys, so every getter
	 * may return null.
	 */
	@SerializedName("id")
	@Nullable
	private String id;

	@SerializedName("projectId")
	@Nullable
	private String projectId;

	@SerializedName("projectName")
	@Nullable
	private String projectName;

	public JiraServiceDesk() {
		// required for gson
	}

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getProjectId() {
		return projectId;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("projectId", projectId)
				.add("projectName", projectName).toString();
	}
}
