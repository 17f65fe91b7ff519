/*
 * Stand-in for a Bugzilla server, which can't be had here. A JDK HTTP server on a loopback port that
 * answers the calls Mylyn's Bugzilla client makes to log in (index.cgi form with login token), to log out
 * (relogin.cgi) and to read the repository configuration (config.cgi?ctype=rdf), from the users, sessions
 * and products it keeps in memory.
 */
package com.selvovo.stubs.bugzilla;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BugzillaStandIn implements AutoCloseable {

	/**
	 * This version is fixed, so every config.cgi answer reports 4.4.1, whereas a real Bugzilla
	 * reports the release it has installed.
	 */
	private static final String VERSION = "4.4.1";

	private final HttpServer server;

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	/** session cookie value -> login */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	/** issued login tokens */
	private final Map<String, Boolean> loginTokens = new ConcurrentHashMap<String, Boolean>();

	/** product -> its components */
	private final Map<String, List<String>> products = new LinkedHashMap<String, List<String>>();

	/**
	 * Starts the server on a free loopback port.
	 */
	public BugzillaStandIn() throws IOException {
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

	public void addUser(String login, String password) {
		passwords.put(login, password);
	}

	public synchronized void addProduct(String product, String... components) {
		List<String> list = new ArrayList<String>();
		for (String component : components) {
			list.add(component);
		}
		products.put(product, list);
	}

	/**
	 * @return the logins that have an open session
	 */
	public List<String> getLoggedInUsers() {
		return new ArrayList<String>(sessions.values());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parseQuery(readBody(exchange.getRequestBody())));
			}
			if (path.equals("/index.cgi") && params.containsKey("GoAheadAndLogIn")) {
				login(exchange, params);
			} else if (path.equals("/index.cgi") || path.equals("/")) {
				String token = UUID.randomUUID().toString();
				loginTokens.put(token, Boolean.TRUE);
				html(exchange, 200, "Bugzilla Main Page", "<form method=\"POST\" action=\"index.cgi\">"
						+ "<input type=\"hidden\" name=\"Bugzilla_login_token\" value=\"" + token + "\">"
						+ "</form>", null);
			} else if (path.equals("/relogin.cgi")) {
				String session = getSession(exchange);
				if (session != null) {
					sessions.remove(session);
				}
				html(exchange, 200, "Logged Out", "Your login has been forgotten.",
						"Bugzilla_logincookie=; path=/; expires=Thu, 01-Jan-1970 00:00:00 GMT");
			} else if (path.equals("/config.cgi") && "rdf".equals(params.get("ctype"))) {
				config(exchange);
			} else {
				// Every other path gets a 404 here, including show_bug.cgi, buglist.cgi and
				// xmlrpc.cgi, which a real Bugzilla serves.
				html(exchange, 404, "Not Found", "No such page: " + path, null);
			}
		} finally {
			exchange.close();
		}
	}

	private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
		String login = params.get("Bugzilla_login");
		String password = params.get("Bugzilla_password");
		String token = params.get("Bugzilla_login_token");
		if (token != null && loginTokens.remove(token) == null) {
			html(exchange, 200, "Suspicious Action", "<div class=\"throw_error\">Invalid login token.</div>", null);
			return;
		}
		if (login == null || password == null || !password.equals(passwords.get(login))) {
			html(exchange, 200, "Invalid Username Or Password",
					"<div class=\"throw_error\">The username or password you entered is not valid.</div>", null);
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, login);
		// The Bugzilla_login cookie holds the absolute value of the login's hash code, where a
		// real Bugzilla puts the user's numeric id; for example, a login whose hashCode is -42
		// gives 42.
		exchange.getResponseHeaders().add("Set-Cookie", "Bugzilla_login=" + Math.abs(login.hashCode()) + "; path=/");
		html(exchange, 200, "Bugzilla Main Page", "Logged in as " + escape(login),
				"Bugzilla_logincookie=" + session + "; path=/");
	}

	private synchronized void config(HttpExchange exchange) throws IOException {
		String base = getUrl() + "/";
		StringBuilder rdf = new StringBuilder();
		rdf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		rdf.append("<RDF xmlns=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:bz=\"http://www.bugzilla.org/rdf#\" xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		rdf.append("<bz:installation rdf:about=\"").append(base).append("\">\n");
		rdf.append("<bz:install_version>").append(VERSION).append("</bz:install_version>\n");
		rdf.append("<bz:db_encoding>UTF-8</bz:db_encoding>\n");
		// These status, resolution, platform, OS, priority and severity lists are fixed rather
		// than read from a database. The RDF carries only them and the products with their
		// components, without the keywords, versions, target milestones and field definitions that
		// a real config.cgi lists.
		list(rdf, "status", "UNCONFIRMED", "CONFIRMED", "IN_PROGRESS", "RESOLVED", "VERIFIED");
		list(rdf, "status_open", "UNCONFIRMED", "CONFIRMED", "IN_PROGRESS");
		list(rdf, "status_closed", "RESOLVED", "VERIFIED");
		list(rdf, "resolution", "", "FIXED", "INVALID", "WONTFIX", "DUPLICATE", "WORKSFORME");
		list(rdf, "platform", "All", "PC", "Macintosh", "Other");
		list(rdf, "op_sys", "All", "Linux", "Windows", "Mac OS", "Other");
		list(rdf, "priority", "Highest", "High", "Normal", "Low", "Lowest", "---");
		list(rdf, "severity", "blocker", "critical", "major", "normal", "minor", "trivial", "enhancement");
		rdf.append("<bz:products><Seq>\n");
		for (Map.Entry<String, List<String>> product : products.entrySet()) {
			String name = escape(product.getKey());
			rdf.append("<li><bz:product rdf:about=\"").append(base).append("product.cgi?name=").append(name)
					.append("\">\n<bz:name>").append(name).append("</bz:name>\n<bz:components><Seq>\n");
			for (String component : product.getValue()) {
				rdf.append("<li resource=\"").append(componentUrl(base, product.getKey(), component)).append("\"/>\n");
			}
			rdf.append("</Seq></bz:components>\n</bz:product></li>\n");
		}
		rdf.append("</Seq></bz:products>\n");
		rdf.append("<bz:components><Seq>\n");
		for (Map.Entry<String, List<String>> product : products.entrySet()) {
			for (String component : product.getValue()) {
				rdf.append("<li><bz:component rdf:about=\"").append(componentUrl(base, product.getKey(), component))
						.append("\">\n<bz:name>").append(escape(component)).append("</bz:name>\n</bz:component></li>\n");
			}
		}
		rdf.append("</Seq></bz:components>\n");
		rdf.append("</bz:installation>\n</RDF>\n");
		send(exchange, 200, "application/rdf+xml; charset=UTF-8", rdf.toString());
	}

	private static String componentUrl(String base, String product, String component) {
		return base + "component.cgi?name=" + escape(component.replace(" ", "%20")) + "&amp;product="
				+ escape(product.replace(" ", "%20"));
	}

	private static void list(StringBuilder rdf, String element, String... values) {
		rdf.append("<bz:").append(element).append("><Seq>");
		for (String value : values) {
			rdf.append("<li>").append(escape(value)).append("</li>");
		}
		rdf.append("</Seq></bz:").append(element).append(">\n");
	}

	private String getSession(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("Bugzilla_logincookie") && sessions.containsKey(pair[1])) {
						return pair[1];
					}
				}
			}
		}
		return null;
	}

	private static void html(HttpExchange exchange, int status, String title, String body, String cookie)
			throws IOException {
		if (cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		}
		send(exchange, status, "text/html; charset=UTF-8", "<html><head><title>" + escape(title)
				+ "</title></head><body>" + body + "</body></html>");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
