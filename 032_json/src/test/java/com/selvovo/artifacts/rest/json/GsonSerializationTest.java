/*
 * Round-trips a task through TasksServer with Gson. A probe operation's client gets Gson request
 * and response processors built from one GsonBuilder, which holds the dynamic-attributes adapter
 * factory and ISO 8601 date-time handling. The test posts a task, reads it back by the id the
 * server assigned, and checks the title, the date and the dynamic map.
 */
package com.selvovo.artifacts.rest.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.testing.ProbeConnector;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class GsonSerializationTest {

	static class Task {
		String id;
		String title;
		Date due;
		@DynamicAttributes
		Map<String, Object> custom = new LinkedHashMap<>();
	}

	@Test
	public void readsAndWritesJsonBodiesWithTypeAdapters() throws Exception {
		// The same builder feeds both serializer and deserializer, so dates and dynamic attributes
		// are written and read with one configuration.
		GsonBuilder gson = new GsonBuilder().registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
		GsonDates.iso8601DateTime().apply(gson);
		Task task = new Task();
		task.title = "Write the report";
		// assertEquals on Date compares milliseconds, so the written form has to keep the full
		// instant.
		task.due = new Date(1717243200000L);
		task.custom.put("c_priority", "high");

		// The server is closed when the block ends, after run has rethrown any failure from the
		// work.
		try (TasksServer server = new TasksServer()) {
			ProbeConnector.run(ProbeConnector.repository(server.uri(), "ann", "secret").create(), injector -> {
				RestClient client = injector.getInstance(RestClient.class)
						.with(new RequestProcessor(new GsonSerializer(gson)))
						.with(new ResponseProcessor(new GsonDeserializer(gson)));
				// The id comes from the server's reply to the post, since the posted task has
				// none.
				String id = client.doPost("/tasks", Task.class, task).id;

				Task read = client.doGet("/tasks/" + id, Task.class);
				assertEquals("Write the report", read.title);
				assertEquals(task.due, read.due);
				assertEquals("high", read.custom.get("c_priority"));
				// numbers are kept in their written form
				assertEquals("1", read.custom.get("c_rank"));
			});
		}
	}
}
