/*
 * Request payload part that serializes to a single "id" member naming a folder.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraR4JFolderData {
	@SerializedName("id")
	private final String id;

	public JiraR4JFolderData(String id) {
		this.id = id;
	}
}
