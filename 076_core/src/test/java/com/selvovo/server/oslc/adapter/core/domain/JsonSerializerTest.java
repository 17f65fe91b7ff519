/*
 * Checks that a task renders for a query response as JSON with exactly two members, title and
 * resource, and that the other fields left null are left out.
 */
package com.selvovo.server.oslc.adapter.core.domain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonSerializerTest {

	@Test
	public void rendersTaskAsOslcQueryJson() {
		Task task = new Task();
		task.setTaskKey("ABC-1");
		// Quotes in the summary must survive escaping and parsing.
		task.setSummary("Crash on \"save\"");
		task.setUrl("http://localhost:8080/oslc/task/sp/ABC-1");

		JsonObject json = JsonParser.parseString(new JsonSerializer().taskToJsonForQueryResponse(task)).getAsJsonObject();

		assertEquals(2, json.size());
		assertEquals("ABC-1: Crash on \"save\"", json.get("title").getAsString());
		assertEquals("http://localhost:8080/oslc/task/sp/ABC-1", json.get("resource").getAsString());
	}
}
