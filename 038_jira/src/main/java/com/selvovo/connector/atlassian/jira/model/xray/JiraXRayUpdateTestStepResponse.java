/*
 * Reads the "step" object of an update reply as a generic map; getFields falls back to an empty
 * immutable map when the key was missing, so its result is non-null.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayUpdateTestStepResponse {

	@SerializedName("step")
	@Nullable
	private Map<String, Object> fields;

	@Nullable
	public Map<String, Object> getFields() {
		return MoreObjects.firstNonNull(fields, ImmutableMap.of());
	}

}
