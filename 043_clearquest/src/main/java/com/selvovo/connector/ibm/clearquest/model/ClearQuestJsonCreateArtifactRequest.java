/*
 * Builds a Gson-serialized request body for creating an artifact, holding the type as an rdf
 * resource under dc:type plus field values keyed by field identity.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.rest.json.DynamicAttributes;
import com.selvovo.artifacts.schema.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestJsonCreateArtifactRequest {

	@SerializedName("dc:type")
	private final ClearQuestJsonResource type;

	@DynamicAttributes
	private final Map<String, Object> dynamicAttributes = new HashMap<>();

	public ClearQuestJsonCreateArtifactRequest(String typePath) {
		this.type = new ClearQuestJsonResource(typePath);
	}

	/**
	 * Adding the same field again replaces its earlier value, and a null value is stored as is.
	 */
	public void addAttribute(Field<?> field, @Nullable String value) {
		this.dynamicAttributes.put(field.getIdentity(), value);
	}

	public void addAttribute(Field<?> field, List<String> value) {
		// Wraps each string in a one-entry map, so ["a","b"] becomes [{value:a},{value:b}]; Map.of
		// throws NullPointerException for a null element.
		this.dynamicAttributes.put(field.getIdentity(),
				value.stream().map(v -> Map.of("value", v)).collect(Collectors.toList()));
	}

}
