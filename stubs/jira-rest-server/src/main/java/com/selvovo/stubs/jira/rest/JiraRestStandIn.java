/*
 * Stand-in for a Jira server, which can't be had here. A JDK HTTP server on a loopback port that answers the REST
 * calls (/rest/api/2) of the old Mylyn Jira connector's stand-in client: the current user (myself), the projects
 * and the issue types, each behind basic authentication, from the users, projects and issue types it keeps in
 * memory.
 */
package com.selvovo.stubs.jira.rest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JiraRestStandIn implements AutoCloseable {

	private final HttpServer server;

	private final Gson gson = new Gson();

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private final List<Map<String, String>> projects = new ArrayList<Map<String, String>>();

	private final List<Map<String, String>> issueTypes = new ArrayList<Map<String, String>>();

	/**
	 * Starts the server on a free loopback port.
	 */
	public JiraRestStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * @return the repository url, ending without a slash
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void addUser(String name, String password) {
		passwords.put(name, password);
	}

	/** Adds a project; its id is its position, from 10000. */
	public synchronized void addProject(String key, String name) {
		projects.add(entity(String.valueOf(10000 + projects.size()), "key", key, name));
	}

	/** Adds an issue type; its id is its position, from 1. */
	public synchronized String addIssueType(String name) {
		String id = String.valueOf(1 + issueTypes.size());
		issueTypes.add(entity(id, null, null, name));
		return id;
	}

	private static Map<String, String> entity(String id, String keyName, String key, String name) {
		Map<String, String> entity = new LinkedHashMap<String, String>();
		entity.put("id", id);
		if (keyName != null) {
			entity.put(keyName, key);
		}
		entity.put("name", name);
		return entity;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String user = authenticatedUser(exchange);
			String path = exchange.getRequestURI().getPath();
			if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"jira\"");
				send(exchange, 401, error("You are not authenticated."));
			} else if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, error("Method not allowed: " + exchange.getRequestMethod()));
			} else if (path.equals("/rest/api/2/myself")) {
				Map<String, String> myself = new LinkedHashMap<String, String>();
				myself.put("name", user);
				send(exchange, 200, gson.toJson(myself));
			} else if (path.equals("/rest/api/2/project")) {
				synchronized (this) {
					send(exchange, 200, gson.toJson(projects));
				}
			} else if (path.equals("/rest/api/2/issuetype")) {
				synchronized (this) {
					send(exchange, 200, gson.toJson(issueTypes));
				}
			} else {
				send(exchange, 404, error("Not found: " + path));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, error(String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	/** The user of valid basic credentials, or null. */
	private String authenticatedUser(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = decoded.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String user = decoded.substring(0, colon);
		String password = passwords.get(user);
		return password != null && password.equals(decoded.substring(colon + 1)) ? user : null;
	}

	private String error(String message) {
		Map<String, List<String>> error = new LinkedHashMap<String, List<String>>();
		List<String> messages = new ArrayList<String>();
		messages.add(message);
		error.put("errorMessages", messages);
		return gson.toJson(error);
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
