package com.selvovo.connector.atlassian.jira.model.xray;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a test run update: each changed field id with its new value, as members of one object.
 */
public class JiraXRayUpdateTestRunRequest {

	@DynamicAttributes
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public void setAttributes(String fieldId, Object value) {
		attributes.put(fieldId, value);
	}
}
