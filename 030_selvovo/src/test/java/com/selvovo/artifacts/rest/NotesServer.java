/*
 * Serves a small notes API for client tests and keeps all state in memory. Each request is first
 * counted, and counted again as proxied when its URI is absolute. Its body is read in full. It is
 * then refused with 503 while maintenance is set, or with 401 unless the Basic credentials match.
 * Only after that is it routed by path and method. Tests set maintenanceRetryAfter and read the
 * counters, the attachments and the last upload Content-Type directly.
 */
package com.selvovo.artifacts.rest;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.selvovo.testsupport.LoopbackServer;

/**
 * A small notes server on a free loopback port, keeping its notes in memory: plain text, Basic
 * authentication, paging by a next-page header. It also answers requests sent to it as an HTTP
 * proxy (absolute request URIs) and counts them.
 */
class NotesServer extends LoopbackServer {

	static final String USER = "ann";

	static final String PASSWORD = "secret";

	/**
	 * Ids are sorted, so listings come back in creation order.
	 */
	private final Map<Integer, String> notes = new TreeMap<>();

	/**
	 * Ids start at 1 and are not reused after a delete.
	 */
	private int nextId = 1;

	final AtomicInteger requests = new AtomicInteger();

	final AtomicInteger proxied = new AtomicInteger();

	/** Attachments: note id and file name to the part's text; the part named "comment" under its own name. */
	final Map<String, String> attachments = new TreeMap<>();

	/** The Content-Type of the last upload. */
	volatile String uploadContentType;

	/** While set, every request is answered 503 with this Retry-After. */
	volatile String maintenanceRetryAfter;

	NotesServer() throws IOException {
		super("/");
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		// Counting comes before the maintenance and credential checks, so 503 and 401 answers are
		// counted too.
		requests.incrementAndGet();
		if (exchange.getRequestURI().isAbsolute()) {
			proxied.incrementAndGet();
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String expected = "Basic " + Base64.getEncoder()
				.encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
		// Maintenance is checked before credentials, so even a request with a wrong password gets
		// 503.
		if (maintenanceRetryAfter != null) {
			exchange.getResponseHeaders().set("Retry-After", maintenanceRetryAfter);
			send(exchange, 503, "down for maintenance");
			return;
		}
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"notes\"");
			send(exchange, 401, "who are you?");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (path.equals("/notes") && method.equals("POST")) {
			int id = nextId++;
			notes.put(id, body);
			send(exchange, 201, String.valueOf(id));
		} else if (path.equals("/notes") && method.equals("GET")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			// Both page and size must be in the query; a missing value makes parseInt fail.
			int page = Integer.parseInt(query.get("page"));
			int size = Integer.parseInt(query.get("size"));
			List<String> all = new ArrayList<>(notes.values());
			// With five notes and size 2: page 1 takes indices 0 to 2 and announces page 2. Page 3
			// takes 4 to 5 and gets no header, because to equals the size.
			int from = Math.min((page - 1) * size, all.size());
			int to = Math.min(from + size, all.size());
			if (to < all.size()) {
				exchange.getResponseHeaders().set("X-Next-Page", String.valueOf(page + 1));
			}
			send(exchange, 200, String.join("\n", all.subList(from, to)));
		} else if (path.matches("/notes/\\d+/attachments") && method.equals("POST")) {
			uploadContentType = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = uploadContentType.replaceAll(".*boundary=([^;]+).*", "$1");
			String id = path.split("/")[2];
			// Splitting on the delimiter also yields the preamble and the closing "--" piece.
			// Neither has a blank line, so both are skipped.
			for (String part : body.split("--" + boundary)) {
				int headersEnd = part.indexOf("\r\n\r\n");
				if (headersEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headersEnd);
				// The last two characters are the CRLF that comes before the next delimiter.
				String content = part.substring(headersEnd + 4, part.length() - 2);
				String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				// replaceAll returns its input unchanged when the filename pattern does not match.
				// In that case the part's form name is used instead.
				if (name.equals(headers)) {
					name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				}
				// Keys look like "1/plan.txt" or "1/comment". The response gives the count of
				// attachments across all notes.
				attachments.put(id + "/" + name, content);
			}
			send(exchange, 201, String.valueOf(attachments.size()));
		} else if (path.matches("/notes/\\d+/attachments/.+") && method.equals("GET")) {
			// "/notes/1/attachments/plan.txt" splits into "", "notes", "1", "attachments",
			// "plan.txt", so index 2 is the note id and index 4 the file name.
			String content = attachments.get(path.split("/")[2] + "/" + path.split("/")[4]);
			send(exchange, content == null ? 404 : 200, content);
		} else if (path.startsWith("/notes/")) {
			// Everything after "/notes/" must be a number; other paths fail in parseInt.
			int id = Integer.parseInt(path.substring("/notes/".length()));
			String note = notes.get(id);
			if (note == null) {
				send(exchange, 404, "no note " + id);
			} else if (method.equals("GET")) {
				send(exchange, 200, note);
			} else if (method.equals("PUT")) {
				notes.put(id, body);
				send(exchange, 200, body);
			} else if (method.equals("PATCH")) {
				// PATCH appends the body to the stored note, so "second" and ", more" give
				// "second, more".
				notes.put(id, note + body);
				send(exchange, 200, note + body);
			} else if (method.equals("DELETE")) {
				notes.remove(id);
				send(exchange, 204, null);
			} else {
				send(exchange, 405, method);
			}
		} else {
			send(exchange, 404, path);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new TreeMap<>();
		// Each pair is split at its first '='; values are kept raw, not URL-decoded.
		for (String pair : rawQuery.split("&")) {
			String[] parts = pair.split("=", 2);
			values.put(parts[0], parts[1]);
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		// Every reply goes out as UTF-8 plain text through the inherited four-argument send.
		send(exchange, status, "text/plain; charset=utf-8", body);
	}
}
