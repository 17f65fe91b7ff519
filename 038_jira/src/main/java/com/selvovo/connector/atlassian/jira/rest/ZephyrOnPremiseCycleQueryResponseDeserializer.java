/*
 * Builds a cycle query result from a JSON object whose members are cycles keyed by id, plus a
 * recordsCount member that is skipped. Each other member's value is re-serialised to text and
 * parsed by a separate Gson-based deserializer with the dynamic-attributes adapter, which gives
 * its properties as a map. The member name is then stored as the id property, and the resulting
 * ZephyrOnPremiseCycle is appended in the object's iteration order.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.connector.atlassian.jira.model.JiraDynamicResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycleQueryResponse;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseCycleQueryResponseDeserializer
		implements JsonDeserializer<ZephyrOnPremiseCycleQueryResponse> {

	@Override
	public ZephyrOnPremiseCycleQueryResponse deserialize(@Nullable JsonElement json, @Nullable Type typeOfT,
			@Nullable JsonDeserializationContext context) throws JsonParseException {

		// A null element fails here with NullPointerException from checkNotNull; a non-object
		// element fails in getAsJsonObject with IllegalStateException.
		JsonObject jsonObject = Preconditions.checkNotNull(json).getAsJsonObject();
		Set<Map.Entry<String, JsonElement>> cycleEntries = jsonObject.entrySet();

		List<ZephyrOnPremiseCycle> cycles = new ArrayList<>();

		for (Map.Entry<String, JsonElement> cycleEntry : cycleEntries) {
			String key = cycleEntry.getKey();

			if (!Objects.equals(key, "recordsCount")) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
				GsonDeserializer deserializer = new GsonDeserializer(gsonBuilder);
				JiraDynamicResponse zephyrCycleResponse = deserializer
						.deserialize(JiraDynamicResponse.class, new StringReader(cycleEntry.getValue().toString()));
				addCyclesToResponse(cycles, key, zephyrCycleResponse);
			}
		}
		return new ZephyrOnPremiseCycleQueryResponse(cycles);
	}

	@VisibleForTesting
	void addCyclesToResponse(List<ZephyrOnPremiseCycle> cycles, @Nullable String key,
			JiraDynamicResponse dynamicResponse) {
		Map<String, Object> properties = dynamicResponse.getProperties();
		// Copied so the id can be added without changing the parsed response's map; the member
		// name overwrites any parsed id, e.g. {"7":{"id":"x"}} ends with id "7".
		Map<String, Object> propertiesCopy = new HashMap<>(properties);
		if (key != null) {
			propertiesCopy.put("id", key);
		}
		cycles.add(new ZephyrOnPremiseCycle(propertiesCopy));
	}
}
