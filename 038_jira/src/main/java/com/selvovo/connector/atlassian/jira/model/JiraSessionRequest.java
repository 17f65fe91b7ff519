/*
 * Carries a username and password, written under the keys "username" and "password". The fields
 * are final and have no getters, so this object is only serialized.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraSessionRequest {

	@SerializedName("username")
	private final String username;

	@SerializedName("password")
	private final String password;

	public JiraSessionRequest(final String username, final String password) {
		this.username = username;
		this.password = password;
	}
}
