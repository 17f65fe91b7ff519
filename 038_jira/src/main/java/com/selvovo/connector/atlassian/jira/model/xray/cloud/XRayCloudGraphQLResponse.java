/*
 * Unwraps a GraphQL "data" object whose values share type T; getData returns the first non-null
 * value in map iteration order, or null when none exists.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudGraphQLResponse<T> {

	/**
	 * Data Model
	 */
	@Nullable
	private Map<String, T> data;

	public XRayCloudGraphQLResponse() {
	}

	@Nullable
	public T getData() {
		if (data == null || data.isEmpty()) {
			return null;
		}

		return data.values().stream()
				.filter(item -> item != null)
				.findFirst()
				.orElse(null);
	}
}
