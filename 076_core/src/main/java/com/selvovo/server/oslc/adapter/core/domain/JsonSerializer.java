/*
 * Turns one task into the JSON text of a two-property object for query responses.
 */
package com.selvovo.server.oslc.adapter.core.domain;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class JsonSerializer extends AbstractOslcDomainObject {

	public JsonSerializer() {
	}

	public String taskToJsonForQueryResponse(Task t) {
		Gson gson = new Gson();
		JsonObject o = new JsonObject();
		// Key "T-7" and summary "Crash" give the title "T-7: Crash"; a null part prints as "null".
		o.addProperty("title", String.format("%s: %s", t.getTaskKey(), t.getSummary()));
		o.addProperty("resource", t.getUrl());
		return gson.toJson(o);
	}
}
