/*
 * Immutable pairing of a field id with its JiraIssueFieldType, which JiraEditMeta creates from
 * each entry of its fields map.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class JiraFieldMeta {

	@SerializedName("id")
	private final String id;

	@SerializedName("fieldType")
	private final JiraIssueFieldType fieldType;

	public JiraFieldMeta(String id, JiraIssueFieldType fieldType) {
		this.id = id;
		this.fieldType = fieldType;
	}

	public String getId() {
		return id;
	}

	public JiraIssueFieldType getFieldType() {
		return fieldType;
	}

	/**
	 * Shows both members, with fieldType rendered through its own toString.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this) //
				.add("id", id) //
				.add("fieldType", fieldType) //
				.toString();
	}

}
