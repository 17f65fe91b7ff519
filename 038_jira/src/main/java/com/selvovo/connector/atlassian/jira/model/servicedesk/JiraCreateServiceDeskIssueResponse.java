/*
 * Receives the id of a newly created service desk issue. getIssueId returns null when the response
 * had no "issueId".
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Response object to create a service desk ticket.
 *
 */
public class JiraCreateServiceDeskIssueResponse {

	@SerializedName("issueId")
	@Nullable
	private String issueId;

	public JiraCreateServiceDeskIssueResponse() {
	}

	@Nullable
	public String getIssueId() {
		return issueId;
	}

}
