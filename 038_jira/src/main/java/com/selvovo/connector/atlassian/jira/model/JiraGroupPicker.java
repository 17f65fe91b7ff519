/*
 * Immutable holder of one group name, annotated to map to a JSON name member.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

public class JiraGroupPicker {

	@SerializedName("name")
	private final String name;

	public JiraGroupPicker(String name) {
		this.name = name;
	}
}
