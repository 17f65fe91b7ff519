/*
 * Recursive folder response node holding a name, an id and nested nodes read from the "folders"
 * array.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JFoldersResponse {
	@SerializedName("folders")
	@Nullable
	private JiraR4JFoldersResponse[] childFolders;
	@SerializedName("name")
	@Nullable
	private String name;
	@SerializedName("id")
	@Nullable
	private String id;

	JiraR4JFoldersResponse() {
	}

	@Nullable
	public JiraR4JFoldersResponse[] getChildFolders() {
		// Unlike the list getters in the other response types, returns the stored array as is, so
		// it is null when "folders" was absent.
		return childFolders;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getId() {
		return id;
	}
}
