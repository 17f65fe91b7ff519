/*
 * Handles each request in one method: a JSON POST to /tasks stores the parsed object under a new
 * id, a GET whose path after /tasks/ is a stored id returns that object, and anything else gets
 * 404.
 */
package com.selvovo.artifacts.rest.json;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.selvovo.testsupport.LoopbackServer;

/**
 * A small JSON task server on a free loopback port: it keeps the tasks posted to it, gives each an
 * id and a rank of its own, and returns them as JSON.
 */
class TasksServer extends LoopbackServer {

	/**
	 * Maps ids to the stored objects, which already carry the id and rank fields the server added.
	 */
	private final Map<String, JsonObject> tasks = new HashMap<>();

	TasksServer() throws IOException {
		super("/tasks");
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST") && path.equals("/tasks")) {
			// A post without a JSON content type gets 415, so a passing JSON test also shows the
			// serializer set that header.
			if (!exchange.getRequestHeaders().getFirst("Content-Type").startsWith("application/json")) {
				send(exchange, 415, "{\"error\":\"JSON only\"}");
				return;
			}
			JsonObject task = JsonParser.parseString(body).getAsJsonObject();
			// Id and rank both come from the count before storing: the first post gets T1 and rank
			// 1, the second T2 and rank 2.
			String id = "T" + (tasks.size() + 1);
			task.addProperty("id", id);
			// The rank is added as a JSON number, which lets the JSON test check how numbers reach
			// the dynamic map.
			task.addProperty("c_rank", tasks.size() + 1);
			tasks.put(id, task);
			send(exchange, 201, task.toString());
		} else if (exchange.getRequestMethod().equals("GET") && tasks.containsKey(path.substring("/tasks/".length()))) {
			send(exchange, 200, tasks.get(path.substring("/tasks/".length())).toString());
		} else {
			send(exchange, 404, "{\"error\":\"no task\"}");
		}
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json);
	}
}
