/*
 * Request body whose single "fields" map is stored as given, without copying, and serialized under
 * that key.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JiraXRayUpdateTestStepRequest {

	@SerializedName("fields")
	private final Map<String, Object> fields;

	public JiraXRayUpdateTestStepRequest(Map<String, Object> fields) {
		this.fields = fields;
	}
}
