/*
 * Describes one field of a request type, read from "fieldId", "name" and "required". The id and
 * name stay null when they are absent.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.model.JiraBooleanValueRetriever;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models required fields within a request type in service desk
 *
 */
public class JiraServiceDeskRequestTypeField {

	@SerializedName("fieldId")
	@Nullable
	private String fieldId;

	@SerializedName("name")
	@Nullable
	private String name;

	@SerializedName("required")
	@Nullable
	private Boolean required;

	public JiraServiceDeskRequestTypeField() {
	}

	@Nullable
	public String getFieldId() {
		return fieldId;
	}

	@Nullable
	public String getName() {
		return name;
	}

	public Boolean getRequired() {
		// The raw nullable Boolean goes through the shared JiraBooleanValueRetriever, as the other
		// service desk flags do.
		return JiraBooleanValueRetriever.retrieveValue(required);
	}

}
