/*
 * Defect record whose id and key may arrive under either a plain name or a defect-prefixed name;
 * each getter prefers the plain name.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.HashMap;
import java.util.Map;

public class ZephyrDefect {

	@DynamicAttributes
	private final Map<String, Object> properties = new HashMap<>();

	public String getId() {
		return properties.get("id") != null ? getStringProperty("id") : getStringProperty("defectId");
	}

	public String getKey() {
		return properties.get("key") != null ? getStringProperty("key") : getStringProperty("defectKey");
	}

	private String getStringProperty(String key) {
		// String.valueOf turns a missing entry into the text "null" rather than a null reference.
		return String.valueOf(properties.get(key));
	}

}
