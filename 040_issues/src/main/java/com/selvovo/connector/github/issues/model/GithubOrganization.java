/*
 * Response model for a GitHub organization, exposing only its login.
 */
package com.selvovo.connector.github.issues.model;

public class GithubOrganization extends GithubResponse {

	private String login;

	public String getLogin() {
		return login;
	}

}
