/*
 * Abstract base whose subclasses supply the created object's id; the map field is marked with
 * DynamicAttributes.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Map;

public abstract class ZephyrCreateResponse {
	@DynamicAttributes
	Map<String, Object> createdObjects;

	public abstract String getId();

}
