/*
 * Holds a cycle's properties in a private copy of the caller's map and reads them by key. getId
 * returns the "id" entry as text, and reports an absent or blank value as null.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ZephyrCycleRequest {

	@DynamicAttributes
	private final Map<String, Object> properties;

	public ZephyrCycleRequest(@NonNull Map<String, Object> properties) {
		// Because the map is copied, later changes to the caller's map do not reach this request.
		this.properties = new HashMap<>(properties);
	}

	public String getId() {
		return getPropertyAsString("id");
	}

	@Nullable
	private String getPropertyAsString(String key) {
		Object property = getValue(key);
		// A missing key and a value whose string form is empty both yield null, so callers only
		// have to handle one absent case.
		if (property == null || Strings.isNullOrEmpty(String.valueOf(property))) {
			return null;
		}
		return String.valueOf(property);
	}

	@Nullable
	public Object getValue(String key) {
		return properties.get(key);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(getClass()).add("properties", properties).toString();
	}

}
