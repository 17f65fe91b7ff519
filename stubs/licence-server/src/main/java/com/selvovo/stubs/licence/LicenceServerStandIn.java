/*
 * Stand-in for the vendor's licence and account server (and an enterprise licence server): an HTTP server on
 * 127.0.0.1 that always refuses. Credential checks answer FALSE, licence checks answer "no subscription" (result id
 * 102), sign-ups answer failure, anything else 404. It keeps every request (path and form fields) it got.
 */
package com.selvovo.stubs.licence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LicenceServerStandIn {

	/** One request the server got. */
	public static final class Request {
		public final String path;

		public final Map<String, String> form;

		Request(String path, Map<String, String> form) {
			this.path = path;
			this.form = form;
		}
	}

	private final HttpServer server;

	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	/** Starts on a free loopback port. */
	public LicenceServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort(); //$NON-NLS-1$
	}

	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(new Request(path, parseForm(body)));
		int status = 200;
		String answer;
		String type = "application/xml"; //$NON-NLS-1$
		if (path.endsWith("/credentials/") || path.endsWith("/credentials")) { //$NON-NLS-1$ //$NON-NLS-2$
			answer = "FALSE\n"; //$NON-NLS-1$
			type = "text/plain"; //$NON-NLS-1$
		} else if (path.endsWith("/license-check") || path.endsWith("/validate")) { //$NON-NLS-1$ //$NON-NLS-2$
			answer = "<response><id>102</id><value>No subscription for this account</value></response>"; //$NON-NLS-1$
		} else if (path.endsWith("/register-user")) { //$NON-NLS-1$
			answer = "<response><result>failure</result></response>"; //$NON-NLS-1$
		} else {
			status = 404;
			answer = "not found"; //$NON-NLS-1$
			type = "text/plain"; //$NON-NLS-1$
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) { //$NON-NLS-1$
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1); //$NON-NLS-1$
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}
}
