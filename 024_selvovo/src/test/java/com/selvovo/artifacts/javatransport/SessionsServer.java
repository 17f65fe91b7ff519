package com.selvovo.artifacts.javatransport;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.selvovo.testsupport.LoopbackServer;

/**
 * A small server on a free loopback port that keeps login sessions: POST /sessions opens one and
 * answers its token, DELETE /sessions/{token} closes it, GET /whoami names the session of a token.
 */
class SessionsServer extends LoopbackServer {

	/** Open sessions: token to user. */
	final Map<String, String> open = new HashMap<>();

	int logins;

	int logouts;

	SessionsServer() throws IOException {
		super("/");
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String user = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (method.equals("POST") && path.equals("/sessions")) {
			String token = "s" + (++logins);
			open.put(token, user);
			send(exchange, 201, token);
		} else if (method.equals("DELETE") && open.remove(path.substring("/sessions/".length())) != null) {
			logouts++;
			send(exchange, 200, "bye");
		} else if (method.equals("GET") && path.equals("/whoami")
				&& open.containsKey(exchange.getRequestHeaders().getFirst("X-Session"))) {
			String token = exchange.getRequestHeaders().getFirst("X-Session");
			send(exchange, 200, open.get(token) + "@" + token);
		} else {
			send(exchange, 401, "no session");
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, null, body);
	}
}
