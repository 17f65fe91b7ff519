/*
 * Wraps the "requestTypeFields" array of a request type. getFields returns an empty list rather
 * than null when the array is missing, so loops need no null check.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Models a collection of request type fields as returned by Jira service desk
 *
 */
public class JiraServiceDeskRequestTypeFields {

	@SerializedName("requestTypeFields")
	@Nullable
	private List<JiraServiceDeskRequestTypeField> fields;

	public JiraServiceDeskRequestTypeFields() {
	}

	@NonNull
	public List<JiraServiceDeskRequestTypeField> getFields() {
		// The absent case returns an immutable empty list, while a present list is returned as it
		// is.
		return MoreObjects.firstNonNull(fields, Collections.<JiraServiceDeskRequestTypeField> emptyList());
	}
}
