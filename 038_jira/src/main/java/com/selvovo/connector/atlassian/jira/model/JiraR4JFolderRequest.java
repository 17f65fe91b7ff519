/*
 * Request body that nests a JiraR4JFolderData under "folder", giving JSON shaped like
 * {"folder":{"id":...}}.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraR4JFolderRequest {

	@SerializedName("folder")
	private final JiraR4JFolderData folder;

	public JiraR4JFolderRequest(JiraR4JFolderData folderData) {
		this.folder = folderData;
	}
}
