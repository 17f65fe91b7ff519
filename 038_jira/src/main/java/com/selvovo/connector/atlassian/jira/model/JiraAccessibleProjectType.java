/*
 * Gson-mapped holder of a single "key" string whose constructor is package-private.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraAccessibleProjectType {

	@SerializedName("key")
	private String key;

	public String getKey() {
		return key;
	}

	JiraAccessibleProjectType() {
	}
}
