/*
 * One entry of a parent path list, read from the "path", "id" and "project" members; each getter
 * may return null when its member is absent, and the package-private constructor exists for Gson.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JParentEntity {
	@SerializedName("path")
	@Nullable
	private String path;
	@SerializedName("id")
	@Nullable
	private String id;
	@SerializedName("project")
	@Nullable
	private JiraR4JParentProject project;

	public String getPath() {
		return path;
	}

	public String getId() {
		return id;
	}

	public JiraR4JParentProject getProject() {
		return project;
	}

	/**
	 * needed for gson
	 */
	JiraR4JParentEntity() {
	}

}
