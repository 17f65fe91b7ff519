package com.selvovo.artifacts.rest.json;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small JSON task server on a free loopback port: it keeps the tasks posted to it, gives each an
 * id and a rank of its own, and returns them as JSON.
 */
class TasksServer implements AutoCloseable {

	private final HttpServer server;

	private final Map<String, JsonObject> tasks = new HashMap<>();

	TasksServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tasks", this::handle);
		server.start();
	}

	URI uri() {
		return URI.create("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("POST") && path.equals("/tasks")) {
			if (!exchange.getRequestHeaders().getFirst("Content-Type").startsWith("application/json")) {
				send(exchange, 415, "{\"error\":\"JSON only\"}");
				return;
			}
			JsonObject task = JsonParser.parseString(body).getAsJsonObject();
			String id = "T" + (tasks.size() + 1);
			task.addProperty("id", id);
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
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
