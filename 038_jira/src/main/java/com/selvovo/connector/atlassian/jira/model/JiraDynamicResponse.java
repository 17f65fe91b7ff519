package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A response whose members are not known in advance: every member is kept as a dynamic property.
 */
public class JiraDynamicResponse {

	@DynamicAttributes
	@Nullable
	private Map<String, Object> properties;

	public Map<String, Object> getProperties() {
		return properties != null ? properties : ImmutableMap.<String, Object> of();
	}
}
