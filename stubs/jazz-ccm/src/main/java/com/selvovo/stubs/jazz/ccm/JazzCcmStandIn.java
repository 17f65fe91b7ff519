/*
 * Stand-in for an IBM Jazz change and configuration management (RTC/EWM) server, which can't be had here. A JDK HTTP
 * server on a loopback port serving, under /ccm, what the RTC connector asks for first: the Jazz form login
 * (j_security_check, with the web-auth-msg challenge header), root services, the current user and the users, the
 * application version (application-about), the OSLC CM service provider catalog and each project's services
 * document, all from the projects and users it keeps in memory.
 */
package com.selvovo.stubs.jazz.ccm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JazzCcmStandIn implements AutoCloseable {

	static final String AUTH_HEADER = "X-com-ibm-team-repository-web-auth-msg";

	static final String NS = " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:oslc=\"http://open-services.net/ns/core#\""
			+ " xmlns:oslc_cm=\"http://open-services.net/xmlns/cm/1.0/\" xmlns:jfs=\"http://jazz.net/xmlns/prod/jazz/jfs/1.0/\""
			+ " xmlns:foaf=\"http://xmlns.com/foaf/0.1/\" xmlns:jd=\"http://jazz.net/xmlns/prod/jazz/discovery/1.0/\"";

	/** A project area. */
	public static class Project {
		public final String uuid = "_p" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final String name;

		Project(String name) {
			this.name = name;
		}
	}

	private final HttpServer server;

	private final String version;

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private final Map<String, Project> projects = new LinkedHashMap<String, Project>();

	public JazzCcmStandIn(String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** @return the repository URL, ending with the application path /ccm */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ccm";
	}

	public void addUser(String user, String name, String password) {
		passwords.put(user, password);
		names.put(user, name);
	}

	public synchronized Project addProject(String name) {
		Project project = new Project(name);
		projects.put(project.uuid, project);
		return project;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			synchronized (this) {
				route(exchange);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String body = readBody(exchange.getRequestBody());
		if (Boolean.getBoolean("jazz.ccm.trace")) {
			System.err.println("jazz-ccm: " + method + " " + exchange.getRequestURI());
		}
		if (!path.equals("/ccm") && !path.startsWith("/ccm/")) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		path = path.substring(4);
		if (path.equals("/authenticated/j_security_check") && "POST".equals(method)) {
			login(exchange, parseForm(body));
			return;
		}
		if (path.equals("/rootservices")) {
			rdf(exchange, "<rdf:Description rdf:about=\"" + getUrl() + "/rootservices\">"
					+ "<oslc_cm:cmServiceProviders rdf:resource=\"" + getUrl() + "/oslc/workitems/catalog\"/>"
					+ "<jfs:users rdf:resource=\"" + getUrl() + "/users\"/>"
					+ "<jfs:currentUser rdf:resource=\"" + getUrl() + "/whoami\"/>"
					+ "<jd:viewletServiceRoot rdf:resource=\"" + getUrl() + "\"/></rdf:Description>");
			return;
		}
		String user = sessionUser(exchange);
		if (user == null) {
			exchange.getResponseHeaders().set(AUTH_HEADER, "authrequired");
			send(exchange, 200, "text/html", "<html><body>Log in</body></html>");
			return;
		}
		Matcher m;
		if (path.isEmpty() || path.equals("/")) {
			send(exchange, 200, "text/html", "<html><body>Welcome</body></html>");
		} else if (path.equals("/whoami")) {
			send(exchange, 200, "text/plain", getUrl() + "/users/" + user);
		} else if ((m = Pattern.compile("/users/([^/]+)").matcher(path)).matches() && names.containsKey(m.group(1))) {
			rdf(exchange, "<foaf:Person rdf:about=\"" + getUrl() + "/users/" + m.group(1) + "\"><foaf:name>"
					+ esc(names.get(m.group(1))) + "</foaf:name><foaf:nick>" + esc(m.group(1)) + "</foaf:nick></foaf:Person>");
		} else if (path.equals("/application-about")) {
			rdf(exchange, "<jfs:Publisher rdf:about=\"" + getUrl() + "/application-about\"><jfs:version>" + esc(version)
					+ "</jfs:version><dcterms:title>Change and Configuration Management</dcterms:title></jfs:Publisher>");
		} else if (path.equals("/service/com.ibm.team.repository.service.internal.IAdminRestService/contributors")) {
			contributors(exchange, param(exchange.getRequestURI().getRawQuery(), "searchTerm"));
		} else if (path.equals("/oslc/workitems/catalog")) {
			catalog(exchange);
		} else if ((m = Pattern.compile("/oslc/contexts/([^/]+)/workitems/services\\.xml").matcher(path)).matches()
				&& projects.containsKey(m.group(1))) {
			services(exchange, projects.get(m.group(1)));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
		String user = form.get("j_username");
		String password = form.get("j_password");
		if (user == null || password == null || !password.equals(passwords.get(user))) {
			exchange.getResponseHeaders().set(AUTH_HEADER, "authfailed");
			send(exchange, 200, "text/html", "<html><body>Login failed</body></html>");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		exchange.getResponseHeaders().set("Location", getUrl() + "/");
		send(exchange, 302, "text/html", "");
	}

	private String sessionUser(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
						return sessions.get(pair[1]);
					}
				}
			}
		}
		return null;
	}

	private void catalog(HttpExchange exchange) throws IOException {
		StringBuilder sb = new StringBuilder("<oslc:ServiceProviderCatalog rdf:about=\"" + getUrl()
				+ "/oslc/workitems/catalog\">");
		for (Project project : projects.values()) {
			sb.append("<oslc:serviceProvider><oslc:ServiceProvider rdf:about=\"").append(servicesUrl(project))
					.append("\"><dcterms:title>").append(esc(project.name)).append("</dcterms:title>")
					.append("<oslc:details rdf:resource=\"").append(getUrl()).append("/process/project-areas/")
					.append(project.uuid).append("\"/></oslc:ServiceProvider></oslc:serviceProvider>");
		}
		rdf(exchange, sb.append("</oslc:ServiceProviderCatalog>").toString());
	}

	private void services(HttpExchange exchange, Project project) throws IOException {
		rdf(exchange, "<oslc:ServiceProvider rdf:about=\"" + servicesUrl(project) + "\"><dcterms:title>"
				+ esc(project.name) + "</dcterms:title><oslc:service><oslc:Service>"
				+ "<oslc:queryCapability><oslc:QueryCapability><dcterms:title>Work Items</dcterms:title>"
				+ "<oslc:queryBase rdf:resource=\"" + getUrl() + "/oslc/contexts/" + project.uuid + "/workitems\"/>"
				+ "</oslc:QueryCapability></oslc:queryCapability></oslc:Service></oslc:service></oslc:ServiceProvider>");
	}

	/** The users whose id or name holds the search term, as the admin service's SOAP-style reply. */
	private void contributors(HttpExchange exchange, String term) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> user : names.entrySet()) {
			String id = user.getKey();
			if (term == null || id.contains(term) || user.getValue().contains(term)) {
				sb.append("<elements><itemId>_u").append(esc(id)).append("</itemId><stateId>_s").append(esc(id))
						.append("</stateId><archived>false</archived><emailAddress>").append(esc(id))
						.append("@example.org</emailAddress><name>").append(esc(user.getValue())).append("</name><userId>")
						.append(esc(id)).append("</userId></elements>");
			}
		}
		soap(exchange, "<value>" + sb + "</value>");
	}

	private static void soap(HttpExchange exchange, String returnValue) throws IOException {
		send(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><response>"
				+ "<returnValue>" + returnValue + "</returnValue></response></soapenv:Body></soapenv:Envelope>");
	}

	private static String param(String rawQuery, String name) {
		return rawQuery == null ? null : parseForm(rawQuery).get(name);
	}

	private String servicesUrl(Project project) {
		return getUrl() + "/oslc/contexts/" + project.uuid + "/workitems/services.xml";
	}

	private static void rdf(HttpExchange exchange, String content) throws IOException {
		send(exchange, 200, "application/rdf+xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rdf:RDF" + NS + ">" + content + "</rdf:RDF>");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
