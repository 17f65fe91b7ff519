/*
 * Reads a scope whose "project" member holds a project id; getProject and the nested getId may
 * each return null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

class JiraScope {
	static class JiraProjectScope {
		@SerializedName("id")
		private String projectId;

		@Nullable
		public String getId() {
			return projectId;
		}
	}

	private JiraProjectScope project;

	@Nullable
	public JiraProjectScope getProject() {
		return project;
	}
}
