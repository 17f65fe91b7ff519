package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models data on a specific request (i.e. service desk's name for issues within Jira)
 *
 */
public class JiraServiceDeskRequest {

	@SerializedName("requestTypeId")
	@Nullable
	private String requestTypeId;

	@SerializedName("comments")
	@Nullable
	private JiraServiceDeskComments comments;

	public JiraServiceDeskRequest() {
		// required for gson
	}

	@Nullable
	public String getRequestTypeId() {
		return requestTypeId;
	}

	/**
	 * May be null when the response has no "comments" key; callers must check before use.
	 */
	@Nullable
	public JiraServiceDeskComments getComments() {
		return comments;
	}
}
