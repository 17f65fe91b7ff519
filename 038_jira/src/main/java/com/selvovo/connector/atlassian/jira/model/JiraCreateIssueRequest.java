package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The body of an issue creation: every field value under "fields", keyed by field id.
 */
public class JiraCreateIssueRequest {

	private final Map<String, Object> fields = new HashMap<String, Object>();

	public JiraCreateIssueRequest(List<JiraFieldValue> fieldValues) {
		for (JiraFieldValue fieldValue : fieldValues) {
			fields.put(fieldValue.getId(), fieldValue.getValue());
		}
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("fields", fields).toString();
	}
}
