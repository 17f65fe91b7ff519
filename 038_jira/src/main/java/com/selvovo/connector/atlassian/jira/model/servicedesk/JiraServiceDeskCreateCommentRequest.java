package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.gson.annotations.SerializedName;

/**
 * A request to create a comment in the service desk API.  Fairly simple, as all of the required data is 
 * taken as constructor parameters.
 *
 */
public class JiraServiceDeskCreateCommentRequest {

	@SerializedName("body")
	private final String body;

	@SerializedName("public")
	private final Boolean isPublic;

	/**
	 * There are no getters; the fields exist to be serialized, and isPublic is boxed from a
	 * primitive, never null.
	 */
	public JiraServiceDeskCreateCommentRequest(String body, boolean isPublic) {
		this.body = body;
		this.isPublic = isPublic;
	}

}
