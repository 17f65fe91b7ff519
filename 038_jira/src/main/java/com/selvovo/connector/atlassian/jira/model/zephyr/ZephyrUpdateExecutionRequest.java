/*
 * Carries the properties of an execution update; the map is copied on construction, so later
 * changes to the caller's map don't reach the request.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.HashMap;
import java.util.Map;

public class ZephyrUpdateExecutionRequest {
	@DynamicAttributes
	protected final Map<String, Object> properties;

	public ZephyrUpdateExecutionRequest(Map<String, Object> properties) {
		this.properties = new HashMap<>(properties);
	}

}
