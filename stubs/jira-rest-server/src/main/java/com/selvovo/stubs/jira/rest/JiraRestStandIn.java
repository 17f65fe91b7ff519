/*
 * Stand-in for a Jira server, which can't be had here. A JDK HTTP server on a loopback port that answers the REST
 * calls of the Jira connectors (/rest/api/2 and /rest/api/latest, /rest/auth/1/session, /rest/agile/1.0,
 * /rest/servicedeskapi, the Xray, Zephyr and R4J add-ons and the OAuth 1.0a dance under /plugins/servlet/oauth) from
 * the users, projects, issue types, issues, versions, sprints, service desks and add-on items it keeps in memory: what
 * is created can be read back, searched, updated and deleted. It also plays the cloud services of the add-ons under
 * paths of its own (Tempo Cloud, Xray Cloud's sign-in and GraphQL, Zephyr Cloud with its signed tokens). Requests sign in with basic credentials (password or, on a cloud server, e-mail and API
 * token), a personal access token, an OAuth 1.0a access token or a session cookie.
 */
package com.selvovo.stubs.jira.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class JiraRestStandIn implements AutoCloseable {

	private final HttpServer server;

	private final Gson gson = new GsonBuilder().serializeNulls().create();

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();

	private final Map<String, String> apiTokens = new ConcurrentHashMap<String, String>();

	private final Map<String, String> personalAccessTokens = new ConcurrentHashMap<String, String>();

	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private final Map<String, PublicKey> oauthConsumers = new ConcurrentHashMap<String, PublicKey>();

	private final Map<String, String> oauthTokens = new ConcurrentHashMap<String, String>();

	private final List<Map<String, String>> projects = new ArrayList<Map<String, String>>();

	private final List<Map<String, String>> issueTypes = new ArrayList<Map<String, String>>();

	private final Map<String, JsonObject> issues = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> versions = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> sprints = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> boards = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> issueLinks = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> attachments = new LinkedHashMap<String, JsonObject>();

	private final Map<String, byte[]> attachmentContents = new ConcurrentHashMap<String, byte[]>();

	private final Map<String, JsonObject> filters = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> serviceDesks = new LinkedHashMap<String, JsonObject>();

	private final Map<String, List<JsonObject>> requestTypes = new LinkedHashMap<String, List<JsonObject>>();

	private final List<JsonObject> linkTypes = new ArrayList<JsonObject>();

	private final Map<String, JsonObject> xrayFolders = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> testRuns = new LinkedHashMap<String, JsonObject>();

	private boolean xray;

	private final List<String> r4jProjects = new ArrayList<String>();

	private final Map<String, JsonObject> r4jFolders = new LinkedHashMap<String, JsonObject>();

	private boolean zephyr;

	private final Map<String, JsonObject> cycles = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> executions = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> executionFilters = new LinkedHashMap<String, JsonObject>();

	private final Map<String, String> zephyrCloudKeys = new ConcurrentHashMap<String, String>();

	private final Map<String, JsonObject> cloudCycles = new LinkedHashMap<String, JsonObject>();

	private final Map<String, JsonObject> cloudExecutions = new LinkedHashMap<String, JsonObject>();

	private final Map<String, String> xrayCloudClients = new ConcurrentHashMap<String, String>();

	private final List<String> xrayCloudTokens = new ArrayList<String>();

	private final Map<String, List<String>> xrayCloudTestSets = new LinkedHashMap<String, List<String>>();

	private final Map<String, JsonObject> tempoWorklogs = new LinkedHashMap<String, JsonObject>();

	private final List<String> tempoTokens = new ArrayList<String>();

	private final List<JsonObject> statuses = new ArrayList<JsonObject>();

	private int nextId = 10000;

	private String version = "8.20.10";

	private boolean cloud;

	/**
	 * Starts the server on a free loopback port.
	 */
	public JiraRestStandIn() throws IOException {
		this(null);
	}

	/**
	 * Starts the server on a free loopback port; with an SSL context it serves HTTPS and asks every client for a
	 * certificate the context trusts (two-way SSL), as a Jira behind a client-certificate proxy does.
	 */
	public JiraRestStandIn(SSLContext twoWaySsl) throws IOException {
		this(twoWaySsl, true);
	}

	/**
	 * Starts the server on a free loopback port; with an SSL context it serves HTTPS, asking clients for a certificate
	 * only when two-way.
	 */
	public JiraRestStandIn(SSLContext sslContext, boolean twoWay) throws IOException {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		if (sslContext == null) {
			server = HttpServer.create(address, 0);
		} else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
				@Override
				public void configure(HttpsParameters parameters) {
					SSLParameters ssl = sslContext.getDefaultSSLParameters();
					ssl.setNeedClientAuth(twoWay);
					parameters.setSSLParameters(ssl);
				}
			});
			server = https;
		}
		server.createContext("/", this::handle);
		server.start();
		statuses.add(status("1", "Open", "new"));
		statuses.add(status("3", "In Progress", "indeterminate"));
		statuses.add(status("6", "Closed", "done"));
		linkTypes.add(linkType("10000", "Blocks", "is blocked by", "blocks"));
		linkTypes.add(linkType("10001", "Relates", "relates to", "relates to"));
	}

	/**
	 * @return the repository url, ending without a slash
	 */
	public String getUrl() {
		return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Reports the server as Jira Cloud (users have account ids, API tokens sign in) or as a server of a version. */
	public synchronized void setDeployment(boolean cloud, String version) {
		this.cloud = cloud;
		this.version = version;
	}

	public void addUser(String name, String password) {
		addUser(name, password, name, name + "@example.org");
	}

	public void addUser(String name, String password, String displayName, String email) {
		passwords.put(name, password);
		JsonObject user = new JsonObject();
		user.addProperty("name", name);
		user.addProperty("key", name);
		user.addProperty("accountId", "acc-" + name);
		user.addProperty("displayName", displayName);
		user.addProperty("emailAddress", email);
		user.addProperty("active", true);
		users.put(name, user);
	}

	/** An API token (cloud) that signs the user in with basic credentials e-mail:token. */
	public void addApiToken(String name, String token) {
		apiTokens.put(users.get(name).get("emailAddress").getAsString() + ":" + token, name);
	}

	/** A personal access token (server) that signs the user in as a bearer token. */
	public void addPersonalAccessToken(String name, String token) {
		personalAccessTokens.put(token, name);
	}

	/** An OAuth 1.0a consumer, whose RSA-SHA1 signatures are checked with its public key. */
	public void addOAuthConsumer(String consumerKey, PublicKey publicKey) {
		oauthConsumers.put(consumerKey, publicKey);
	}

	/** Adds a project; its id is its position, from 10000. */
	public synchronized void addProject(String key, String name) {
		projects.add(entity(String.valueOf(10000 + projects.size()), "key", key, name));
	}

	/** Adds an issue type; its id is its position, from 1. */
	public synchronized String addIssueType(String name) {
		String id = String.valueOf(1 + issueTypes.size());
		Map<String, String> type = entity(id, null, null, name);
		type.put("description", "");
		issueTypes.add(type);
		return id;
	}

	/** Adds a scrum board of a project, so that its sprints can be listed. */
	public synchronized String addBoard(String projectKey, String name) {
		JsonObject board = new JsonObject();
		String id = String.valueOf(boards.size() + 1);
		board.addProperty("id", id);
		board.addProperty("name", name);
		board.addProperty("type", "scrum");
		JsonObject location = new JsonObject();
		location.addProperty("projectId", project(projectKey).get("id"));
		location.addProperty("projectKey", projectKey);
		board.add("location", location);
		boards.put(id, board);
		return id;
	}

	/** Adds a favourite filter of the given JQL. */
	public synchronized String addFilter(String name, String jql) {
		JsonObject filter = new JsonObject();
		String id = newId();
		filter.addProperty("id", id);
		filter.addProperty("name", name);
		filter.addProperty("jql", jql);
		filters.put(id, filter);
		return id;
	}

	/** Makes a project a service desk with the given request types (ids from 1, each of the first issue type). */
	public synchronized void addServiceDesk(String projectKey, String... requestTypeNames) {
		JsonObject desk = new JsonObject();
		String id = String.valueOf(serviceDesks.size() + 1);
		desk.addProperty("id", id);
		desk.addProperty("projectId", project(projectKey).get("id"));
		desk.addProperty("projectKey", projectKey);
		project(projectKey).put("projectTypeKey", "service_desk");
		serviceDesks.put(id, desk);
		List<JsonObject> types = new ArrayList<JsonObject>();
		for (String name : requestTypeNames) {
			JsonObject type = new JsonObject();
			type.addProperty("id", String.valueOf(types.size() + 1));
			type.addProperty("name", name);
			type.addProperty("issueTypeId", issueTypes.get(0).get("id"));
			types.add(type);
		}
		requestTypes.put(id, types);
	}

	/** Installs the Xray add-on (test repository folders and test runs under /rest/raven), reported as active. */
	public synchronized void installXray() {
		xray = true;
	}

	/** Installs the R4J requirements add-on (folder trees under /rest/com.easesolutions.jira.plugins.requirements) for projects. */
	public synchronized void installR4J(String... projectKeys) {
		r4jProjects.addAll(List.of(projectKeys));
	}

	/** The number of R4J folders the server holds. */
	public synchronized int getR4JFolderCount() {
		return r4jFolders.size();
	}

	/** Installs the Zephyr add-on (test cycles, test executions, ZQL and favourite execution filters under /rest/zapi/latest). */
	public synchronized void installZephyr() {
		zephyr = true;
	}

	/** Adds a favourite test-execution filter of the given ZQL to the Zephyr add-on. */
	public synchronized String addExecutionFilter(String name, String zql) {
		JsonObject filter = new JsonObject();
		String id = newId();
		filter.addProperty("id", Long.valueOf(id));
		filter.addProperty("filterName", name);
		filter.addProperty("query", zql);
		filter.addProperty("isFavorite", true);
		executionFilters.put(id, filter);
		return id;
	}

	/**
	 * Installs Zephyr Cloud, which this server also answers under /zephyr/connect (see {@link #getZephyrCloudUrl()}),
	 * for requests with the access key whose JSON web token is signed with the key's secret.
	 */
	public synchronized void installZephyrCloud(String accessKey, String secretKey) {
		zephyrCloudKeys.put(accessKey, secretKey);
	}

	/** The url of the Zephyr Cloud API this server answers. */
	public String getZephyrCloudUrl() {
		return getUrl() + ZEPHYR_CLOUD;
	}

	/**
	 * Installs Xray Cloud, which this server also answers under /xray/api/v2 (see {@link #getXrayCloudUrl()}), for the
	 * API client of the given id and secret, with Xray's issue types Test and Test Set.
	 */
	public synchronized void installXrayCloud(String clientId, String clientSecret) {
		xrayCloudClients.put(clientId, clientSecret);
		for (String type : new String[] { "Test", "Test Set" }) {
			issueTypes.get(Integer.parseInt(addIssueType(type)) - 1).put("description", "Xray " + type + " Issue Type.");
		}
	}

	/** The url of the Xray Cloud API this server answers. */
	public String getXrayCloudUrl() {
		return getUrl() + XRAY_CLOUD;
	}

	/** A token of the Tempo Cloud API, which this server also answers under /tempo/core/3 (see {@link #getTempoUrl()}). */
	public synchronized void addTempoToken(String token) {
		tempoTokens.add(token);
	}

	/** The url of the Tempo Cloud API this server answers. */
	public String getTempoUrl() {
		return getUrl() + "/tempo/core/3";
	}

	/**
	 * Logs work through Tempo: Jira keeps the worklog under Tempo's own user, Tempo keeps the real worker and
	 * description.
	 */
	public synchronized void logTempoWork(String issueKey, String user, long seconds, String description) {
		JsonObject issue = issueChecked(issueKey);
		JsonObject worklog = new JsonObject();
		String id = newId();
		worklog.addProperty("id", id);
		JsonObject tempoUser = new JsonObject();
		tempoUser.addProperty("accountId", "tempo-app");
		tempoUser.addProperty("displayName", "Tempo Timesheets");
		worklog.add("author", tempoUser);
		worklog.addProperty("comment", "Working on issue " + issueKey);
		worklog.addProperty("started", now());
		worklog.addProperty("timeSpentSeconds", seconds);
		issue.getAsJsonObject("fields").getAsJsonObject("worklog").getAsJsonArray("worklogs").add(worklog);
		JsonObject tempo = new JsonObject();
		tempo.addProperty("tempoWorklogId", Long.valueOf(newId()));
		tempo.addProperty("jiraWorklogId", Long.valueOf(id));
		tempo.addProperty("issueId", issue.get("id").getAsString());
		tempo.add("author", person(user));
		tempo.addProperty("description", description);
		tempo.addProperty("timeSpentSeconds", seconds);
		tempoWorklogs.put(id, tempo);
	}

	/** The number of Xray test runs the server holds. */
	public synchronized int getTestRunCount() {
		return testRuns.size();
	}

	/** The stored issue, as the server holds it (id, key and fields), or null. */
	public synchronized JsonObject getIssue(String idOrKey) {
		return findIssue(idOrKey);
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

	private static final String STATUS_CATEGORIES = "[{\"id\":2,\"key\":\"new\",\"name\":\"To Do\"},"
			+ "{\"id\":4,\"key\":\"indeterminate\",\"name\":\"In Progress\"},{\"id\":3,\"key\":\"done\",\"name\":\"Done\"}]";

	private static final String RESOLUTIONS = "[{\"id\":\"1\",\"name\":\"Fixed\"},{\"id\":\"2\",\"name\":\"Won't Fix\"}]";

	private static JsonObject status(String id, String name, String category) {
		JsonObject status = new JsonObject();
		status.addProperty("id", id);
		status.addProperty("name", name);
		for (JsonElement statusCategory : JsonParser.parseString(STATUS_CATEGORIES).getAsJsonArray()) {
			if (statusCategory.getAsJsonObject().get("key").getAsString().equals(category)) {
				status.add("statusCategory", statusCategory);
			}
		}
		return status;
	}

	private static JsonObject linkType(String id, String name, String inward, String outward) {
		JsonObject type = new JsonObject();
		type.addProperty("id", id);
		type.addProperty("name", name);
		type.addProperty("inward", inward);
		type.addProperty("outward", outward);
		return type;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replace("/rest/api/latest/", "/rest/api/2/");
			String method = exchange.getRequestMethod();
			if (path.startsWith("/plugins/servlet/oauth/")) {
				oauth(exchange, path);
				return;
			}
			if (path.startsWith(ZEPHYR_CLOUD)) {
				zephyrCloud(exchange, path.substring(ZEPHYR_CLOUD.length()));
				return;
			}
			if (path.startsWith(XRAY_CLOUD + "/")) {
				xrayCloud(exchange, path.substring(XRAY_CLOUD.length()));
				return;
			}
			if (path.startsWith("/tempo/core/3/")) {
				tempo(exchange, path.substring("/tempo/core/3".length()));
				return;
			}
			if (path.equals("/rest/auth/1/session") && "POST".equals(method)) {
				login(exchange);
				return;
			}
			// Every path past this point needs a signed-in user, unlike Jira, which also answers
			// some resources such as serverInfo anonymously.
			String user = authenticatedUser(exchange);
			if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"jira\"");
				send(exchange, 401, error("You are not authenticated."));
				return;
			}
			// as Jira does, every signed-in answer names its user
			exchange.getResponseHeaders().set("X-AUSERNAME", user);
			if (cloud) {
				exchange.getResponseHeaders().set("X-AACCOUNTID", "acc-" + user);
			}
			Request request = new Request(exchange, user, method, path);
			synchronized (this) {
				route(request);
			}
		} catch (NotFound e) {
			send(exchange, 404, error(e.getMessage()));
		} catch (BadRequest e) {
			send(exchange, 400, error(e.getMessage()));
		} catch (RuntimeException e) {
			send(exchange, 500, error(String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private void route(Request r) throws IOException {
		String p = r.path;
		Matcher m;
		if (p.equals("/rest/auth/1/session")) {
			if (r.is("DELETE")) {
				// Drops every session of the user, while Jira's logout ends only the session the
				// request carries.
				sessions.values().remove(r.user);
				r.send(204, null);
			} else {
				JsonObject session = new JsonObject();
				session.addProperty("name", r.user);
				JsonObject loginInfo = new JsonObject();
				// loginCount is always 1 here, whereas Jira reports how often the user has
				// actually logged in.
				loginInfo.addProperty("loginCount", 1);
				session.add("loginInfo", loginInfo);
				r.send(200, session);
			}
		} else if (p.equals("/rest/api/2/serverInfo")) {
			// Only the version string is given, while Jira's serverInfo also carries
			// versionNumbers, buildNumber and serverTitle.
			JsonObject info = new JsonObject();
			info.addProperty("baseUrl", getUrl());
			info.addProperty("version", version);
			info.addProperty("deploymentType", cloud ? "Cloud" : "Server");
			info.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
			r.send(200, info);
		} else if (p.equals("/rest/api/2/myself")) {
			r.send(200, person(r.user));
		} else if (p.equals("/rest/api/2/project") && r.is("GET")) {
			r.send(200, gson.toJsonTree(projects));
		} else if ((m = match(p, "/rest/api/2/project/([^/]+)")) != null) {
			JsonObject project = gson.toJsonTree(project(m.group(1))).getAsJsonObject();
			project.add("issueTypes", gson.toJsonTree(issueTypes));
			r.send(200, project);
		} else if ((m = match(p, "/rest/api/2/project/([^/]+)/versions")) != null) {
			JsonArray list = new JsonArray();
			String projectId = project(m.group(1)).get("id");
			for (JsonObject version : versions.values()) {
				if (version.get("projectId").getAsString().equals(projectId)) {
					list.add(version);
				}
			}
			r.send(200, list);
		} else if ((m = match(p, "/rest/api/2/project/([^/]+)/statuses")) != null) {
			project(m.group(1));
			JsonArray types = new JsonArray();
			for (Map<String, String> type : issueTypes) {
				JsonObject withStatuses = gson.toJsonTree(type).getAsJsonObject();
				withStatuses.add("statuses", gson.toJsonTree(statuses));
				types.add(withStatuses);
			}
			r.send(200, types);
		} else if (p.equals("/rest/api/2/issuetype")) {
			r.send(200, gson.toJsonTree(issueTypes));
		} else if (p.equals("/rest/api/2/project/type/accessible")) {
			r.send(200, JsonParser.parseString("[{\"key\":\"software\"},{\"key\":\"business\"}]"));
		} else if (p.equals("/rest/api/2/application-properties")) {
			r.send(200, new JsonArray());
		} else if (p.equals("/rest/api/2/issueLinkType")) {
			JsonObject types = new JsonObject();
			types.add("issueLinkTypes", gson.toJsonTree(linkTypes));
			r.send(200, types);
		} else if (p.equals("/rest/api/2/status")) {
			r.send(200, gson.toJsonTree(statuses));
		} else if (p.equals("/rest/api/1.0/labels/suggest")) {
			StringBuilder xml = new StringBuilder("<suggestionListStruct>");
			for (String label : labels()) {
				xml.append("<suggestions><label>").append(label.replace("&", "&amp;").replace("<", "&lt;"))
						.append("</label></suggestions>");
			}
			JiraRestStandIn.sendBytes(r.exchange, 200, "application/xml;charset=UTF-8",
					xml.append("</suggestionListStruct>").toString().getBytes(StandardCharsets.UTF_8));
		} else if (p.equals("/rest/api/2/label")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String label : labels()) {
				list.add(labelValue(label));
			}
			JsonObject page = agilePage(list, r);
			JsonArray values = new JsonArray();
			page.getAsJsonArray("values").forEach(value -> values.add(value.getAsJsonObject().get("label")));
			page.add("values", values);
			r.send(200, page);
		} else if (p.equals("/rest/api/2/resolution")) {
			r.send(200, JsonParser.parseString(RESOLUTIONS));
		} else if (p.equals("/rest/api/2/statuscategory")) {
			r.send(200, JsonParser.parseString(STATUS_CATEGORIES));
		} else if (p.equals("/rest/api/2/field")) {
			r.send(200, fields());
		} else if (p.equals("/rest/api/2/attachment/meta")) {
			r.send(200, JsonParser.parseString("{\"enabled\":true,\"uploadLimit\":10485760}"));
		} else if (p.equals("/rest/api/2/issue/createmeta")) {
			r.send(200, createMeta(r.query("projectKeys"), r.query("issuetypeIds")));
		} else if (p.equals("/rest/api/2/issue") && r.is("POST")) {
			r.send(201, createIssue(r.body().getAsJsonObject().getAsJsonObject("fields"), r.user));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)")) != null) {
			issue(r, m.group(1));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/comment")) != null) {
			comment(r, issueChecked(m.group(1)));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/worklog")) != null) {
			worklog(r, issueChecked(m.group(1)));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/remotelink")) != null) {
			remoteLink(r, issueChecked(m.group(1)), null);
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/remotelink/([^/]+)")) != null) {
			remoteLink(r, issueChecked(m.group(1)), m.group(2));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/attachments")) != null) {
			addAttachment(r, issueChecked(m.group(1)));
		} else if ((m = match(p, "/rest/api/2/issue/([^/]+)/transitions")) != null) {
			transition(r, issueChecked(m.group(1)));
		} else if ((m = match(p, "/rest/api/2/attachment/([^/]+)")) != null) {
			attachment(r, m.group(1));
		} else if ((m = match(p, "/secure/attachment/([^/]+)/.*")) != null) {
			byte[] content = attachmentContents.get(m.group(1));
			if (content == null) {
				throw new NotFound("No attachment " + m.group(1));
			}
			r.sendBytes(content);
		} else if (p.equals("/rest/api/2/issueLink") && r.is("POST")) {
			addIssueLink(r.body().getAsJsonObject());
			r.send(201, null);
		} else if ((m = match(p, "/rest/api/2/issueLink/([^/]+)")) != null) {
			JsonObject link = issueLinks.remove(m.group(1));
			if (link == null) {
				throw new NotFound("No issue link " + m.group(1));
			}
			r.send(204, null);
		} else if (p.equals("/rest/api/2/search")) {
			JsonObject query = r.is("POST") ? r.body().getAsJsonObject() : null;
			String jql = query != null ? query.get("jql").getAsString() : r.query("jql");
			int startAt = query != null && query.has("startAt") ? query.get("startAt").getAsInt()
					: r.query("startAt") != null ? Integer.parseInt(r.query("startAt")) : 0;
			r.send(200, search(jql, startAt));
		} else if (p.equals("/rest/api/2/filter/favourite")) {
			r.send(200, gson.toJsonTree(filters.values()));
		} else if ((m = match(p, "/rest/api/2/filter/([^/]+)")) != null) {
			JsonObject filter = filters.get(m.group(1));
			if (filter == null) {
				throw new NotFound("No filter " + m.group(1));
			}
			r.send(200, filter);
		} else if (p.equals("/rest/api/2/user")) {
			String name = r.query("username") != null ? r.query("username")
					: r.query("key") != null ? r.query("key") : r.query("accountId");
			// The username and key parameters also find users on a cloud server, unlike Jira
			// Cloud, which looks users up only by accountId.
			r.send(200, person(userByAnyId(name)));
		} else if (p.equals("/rest/api/2/user/search") || p.equals("/rest/api/2/user/picker")) {
			r.send(200, searchUsers(r.query(r.query("query") != null ? "query" : "username")));
		} else if (p.equals("/rest/api/2/version") && r.is("POST")) {
			r.send(201, createVersion(r.body().getAsJsonObject()));
		} else if ((m = match(p, "/rest/api/2/version/([^/]+)")) != null) {
			version(r, m.group(1));
		} else if (p.startsWith("/rest/zapi/latest/") && zephyr) {
			zephyr(r, p.substring("/rest/zapi/latest".length()));
		} else if (p.startsWith(R4J) && !r4jProjects.isEmpty()) {
			r4j(r, p.substring(R4J.length()));
		} else if (p.startsWith("/rest/raven/") && xray) {
			xray(r, p.substring("/rest/raven/".length()));
		} else if (p.startsWith("/rest/agile/1.0/")) {
			agile(r, p.substring("/rest/agile/1.0".length()));
		} else if (p.startsWith("/rest/servicedeskapi/")) {
			serviceDesk(r, p.substring("/rest/servicedeskapi".length()));
		} else {
			throw new NotFound("Not found: " + p);
		}
	}

	private static Matcher match(String path, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(path);
		return matcher.matches() ? matcher : null;
	}

	private Map<String, String> project(String idOrKey) {
		for (Map<String, String> project : projects) {
			if (project.get("id").equals(idOrKey) || project.get("key").equals(idOrKey)) {
				return project;
			}
		}
		throw new NotFound("No project " + idOrKey);
	}

	private Map<String, String> issueType(String idOrName) {
		for (Map<String, String> type : issueTypes) {
			if (type.get("id").equals(idOrName) || type.get("name").equals(idOrName)) {
				return type;
			}
		}
		throw new BadRequest("No issue type " + idOrName);
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	// ---- users

	private JsonObject person(String name) {
		JsonObject user = users.get(name);
		if (user == null) {
			throw new NotFound("No user " + name);
		}
		JsonObject person = user.deepCopy();
		person.addProperty("self", getUrl() + "/rest/api/2/user?username=" + name);
		// On a cloud server the name and key stay in the answer, unlike Jira Cloud, which leaves
		// them out and names users only by account id.
		if (!cloud) {
			person.remove("accountId");
		}
		return person;
	}

	private String userByAnyId(String id) {
		for (Map.Entry<String, JsonObject> user : users.entrySet()) {
			JsonObject value = user.getValue();
			if (user.getKey().equals(id) || value.get("accountId").getAsString().equals(id)) {
				return user.getKey();
			}
		}
		throw new NotFound("No user " + id);
	}

	private JsonArray searchUsers(String query) {
		JsonArray found = new JsonArray();
		String q = query == null ? "" : query.toLowerCase();
		for (String name : users.keySet()) {
			JsonObject user = users.get(name);
			if (name.toLowerCase().contains(q) || user.get("displayName").getAsString().toLowerCase().contains(q)
					|| user.get("emailAddress").getAsString().toLowerCase().contains(q)) {
				found.add(person(name));
			}
		}
		return found;
	}

	private JsonElement userReference(JsonElement reference) {
		if (reference == null || reference.isJsonNull()) {
			return JsonNull.INSTANCE;
		}
		JsonObject object = reference.getAsJsonObject();
		for (String key : new String[] { "name", "accountId", "id", "key" }) {
			if (object.has(key) && !object.get(key).isJsonNull()) {
				return person(userByAnyId(object.get(key).getAsString()));
			}
		}
		return JsonNull.INSTANCE;
	}

	/** The labels of all issues, each once, in the order first used. */
	private List<String> labels() {
		List<String> labels = new ArrayList<String>();
		for (JsonObject issue : issues.values()) {
			for (JsonElement label : issue.getAsJsonObject("fields").getAsJsonArray("labels")) {
				if (!labels.contains(label.getAsString())) {
					labels.add(label.getAsString());
				}
			}
		}
		return labels;
	}

	private static JsonObject labelValue(String label) {
		JsonObject value = new JsonObject();
		value.addProperty("label", label);
		return value;
	}

	// ---- fields and create meta

	private JsonArray fields() {
		JsonArray fields = new JsonArray();
		for (String[] field : FIELDS) {
			JsonObject entry = new JsonObject();
			entry.addProperty("id", field[0]);
			entry.addProperty("name", field[1]);
			entry.addProperty("custom", false);
			entry.addProperty("searchable", true);
			entry.add("schema", schema(field));
			fields.add(entry);
		}
		if (!serviceDesks.isEmpty()) {
			fields.add(JsonParser.parseString("{\"id\":\"customfield_10100\",\"name\":\"Customer Request Type\",\"custom\":true,"
					+ "\"schema\":{\"type\":\"sd-customerrequesttype\",\"custom\":\"com.atlassian.servicedesk:vp-origin\",\"customId\":10100}}"));
		}
		return fields;
	}

	/** id, name, schema type, items, system. */
	private static final String[][] FIELDS = { { "summary", "Summary", "string", null },
			{ "description", "Description", "string", null }, { "project", "Project", "project", null },
			{ "issuetype", "Issue Type", "issuetype", null }, { "assignee", "Assignee", "user", null },
			{ "reporter", "Reporter", "user", null }, { "labels", "Labels", "array", "string" },
			{ "status", "Status", "status", null }, { "created", "Created", "datetime", null },
			{ "updated", "Updated", "datetime", null }, { "comment", "Comment", "comments-page", null },
			{ "attachment", "Attachment", "array", "attachment" }, { "issuelinks", "Linked Issues", "array", "issuelinks" },
			{ "fixVersions", "Fix Version/s", "array", "version" }, { "duedate", "Due Date", "date", null },
			{ "worklog", "Log Work", "array", "worklog" }, { "resolution", "Resolution", "resolution", null } };

	private static JsonObject schema(String[] field) {
		JsonObject schema = new JsonObject();
		schema.addProperty("type", field[2]);
		if (field[3] != null) {
			schema.addProperty("items", field[3]);
		}
		schema.addProperty("system", field[0]);
		return schema;
	}

	private static final List<String> CREATABLE = List.of("summary", "description", "project", "issuetype",
			"assignee", "reporter", "labels", "fixVersions", "duedate", "attachment", "issuelinks", "worklog");

	private JsonObject createMeta(String projectKeys, String issueTypeIds) {
		JsonArray projectList = new JsonArray();
		for (Map<String, String> project : projects) {
			if (projectKeys != null && !List.of(projectKeys.split(",")).contains(project.get("key"))) {
				continue;
			}
			JsonObject projectMeta = gson.toJsonTree(project).getAsJsonObject();
			JsonArray types = new JsonArray();
			for (Map<String, String> type : issueTypes) {
				if (issueTypeIds != null && !List.of(issueTypeIds.split(",")).contains(type.get("id"))) {
					continue;
				}
				JsonObject typeMeta = gson.toJsonTree(type).getAsJsonObject();
				typeMeta.add("fields", fieldMeta(project, false));
				types.add(typeMeta);
			}
			projectMeta.add("issuetypes", types);
			projectList.add(projectMeta);
		}
		JsonObject meta = new JsonObject();
		meta.add("projects", projectList);
		return meta;
	}

	/** The fields that can be set when an issue is created, or edited (comments are then added too). */
	private JsonObject fieldMeta(Map<String, String> project, boolean edit) {
		JsonObject fields = new JsonObject();
		for (String[] field : FIELDS) {
			if (!CREATABLE.contains(field[0]) && !(edit && field[0].equals("comment"))) {
				continue;
			}
			JsonObject meta = new JsonObject();
			meta.addProperty("required", List.of("summary", "project", "issuetype").contains(field[0]));
			meta.addProperty("name", field[1]);
			meta.add("schema", schema(field));
			meta.add("operations", gson.toJsonTree(field[0].equals("comment") ? List.of("add") : List.of("set")));
			if (field[0].equals("fixVersions")) {
				JsonArray allowed = new JsonArray();
				for (JsonObject version : versions.values()) {
					if (version.get("projectId").getAsString().equals(project.get("id"))) {
						allowed.add(version);
					}
				}
				meta.add("allowedValues", allowed);
			}
			fields.add(field[0], meta);
		}
		return fields;
	}

	// ---- issues

	private JsonObject findIssue(String idOrKey) {
		for (JsonObject issue : issues.values()) {
			if (issue.get("id").getAsString().equals(idOrKey) || issue.get("key").getAsString().equals(idOrKey)) {
				return issue;
			}
		}
		return null;
	}

	private JsonObject issueChecked(String idOrKey) {
		JsonObject issue = findIssue(idOrKey);
		if (issue == null) {
			throw new NotFound("Issue Does Not Exist: " + idOrKey);
		}
		return issue;
	}

	private JsonObject createIssue(JsonObject values, String user) {
		if (values == null || !values.has("summary") || values.get("summary").getAsString().isEmpty()) {
			throw new BadRequest("summary: You must specify a summary of the issue.");
		}
		Map<String, String> project = project(idOrKey(values.get("project")));
		Map<String, String> type = issueType(idOrKey(values.get("issuetype")));
		String id = newId();
		// The key number is one more than the number of issues of the project stored now, so with
		// PROJ-1 and PROJ-2 stored the next is PROJ-3. Jira takes the number from a per-project
		// counter that deleting issues never lowers.
		int number = 1;
		for (JsonObject issue : issues.values()) {
			if (issue.getAsJsonObject("fields").getAsJsonObject("project").get("key").getAsString()
					.equals(project.get("key"))) {
				number++;
			}
		}
		String key = project.get("key") + "-" + number;
		JsonObject fields = new JsonObject();
		fields.add("project", gson.toJsonTree(project));
		fields.add("issuetype", gson.toJsonTree(type));
		fields.add("status", statuses.get(0));
		fields.add("reporter", person(user));
		fields.add("assignee", JsonNull.INSTANCE);
		fields.add("labels", new JsonArray());
		fields.add("fixVersions", new JsonArray());
		fields.add("resolution", JsonNull.INSTANCE);
		JsonObject comments = new JsonObject();
		comments.add("comments", new JsonArray());
		fields.add("comment", comments);
		JsonObject worklogs = new JsonObject();
		worklogs.add("worklogs", new JsonArray());
		fields.add("worklog", worklogs);
		fields.add("attachment", new JsonArray());
		String now = now();
		fields.addProperty("created", now);
		fields.addProperty("updated", now);
		JsonObject issue = new JsonObject();
		issue.addProperty("id", id);
		issue.addProperty("key", key);
		issue.add("fields", fields);
		issue.add("remotelinks", new JsonArray());
		issues.put(id, issue);
		setFields(issue, values, user);
		JsonObject created = new JsonObject();
		created.addProperty("id", id);
		created.addProperty("key", key);
		created.addProperty("self", getUrl() + "/rest/api/2/issue/" + id);
		return created;
	}

	private static String idOrKey(JsonElement reference) {
		if (reference == null || !reference.isJsonObject()) {
			throw new BadRequest("Reference expected: " + reference);
		}
		JsonObject object = reference.getAsJsonObject();
		for (String name : new String[] { "id", "key", "name" }) {
			if (object.has(name) && !object.get(name).isJsonNull()) {
				return object.get(name).getAsString();
			}
		}
		throw new BadRequest("Reference without id: " + reference);
	}

	private void setFields(JsonObject issue, JsonObject values, String user) {
		JsonObject fields = issue.getAsJsonObject("fields");
		for (Map.Entry<String, JsonElement> value : values.entrySet()) {
			String field = value.getKey();
			JsonElement v = value.getValue();
			switch (field) {
			case "project":
				break;
			case "issuetype":
				fields.add(field, gson.toJsonTree(issueType(idOrKey(v))));
				break;
			case "assignee":
			case "reporter":
				fields.add(field, userReference(v));
				break;
			case "fixVersions":
				JsonArray list = new JsonArray();
				for (JsonElement version : v.getAsJsonArray()) {
					list.add(versionChecked(idOrKey(version)));
				}
				fields.add(field, list);
				break;
			case "comment":
				for (JsonElement comment : v.getAsJsonArray()) {
					addComment(issue, comment.getAsJsonObject().getAsJsonObject("add"), user);
				}
				break;
			default:
				// Any field name is stored as sent, unlike Jira, which rejects a field that isn't
				// on the create or edit screen with a 400.
				fields.add(field, v);
			}
		}
		fields.addProperty("updated", now());
	}

	private void issue(Request r, String idOrKey) throws IOException {
		JsonObject issue = issueChecked(idOrKey);
		if (r.is("GET")) {
			// Every field is returned, because the fields query parameter, which limits the answer
			// in Jira, is ignored here.
			JsonObject view = issueView(issue);
			String expand = String.valueOf(r.query("expand"));
			JsonObject names = new JsonObject();
			JsonObject schemas = new JsonObject();
			for (String[] field : FIELDS) {
				names.addProperty(field[0], field[1]);
				schemas.add(field[0], schema(field));
			}
			if (expand.contains("names")) {
				view.add("names", names);
			}
			if (expand.contains("schema")) {
				view.add("schema", schemas);
			}
			if (expand.contains("editmeta")) {
				JsonObject editmeta = new JsonObject();
				editmeta.add("fields", fieldMeta(project(issue.getAsJsonObject("fields").getAsJsonObject("project")
						.get("key").getAsString()), true));
				view.add("editmeta", editmeta);
			}
			r.send(200, view);
		} else if (r.is("PUT")) {
			JsonObject body = r.body().getAsJsonObject();
			if (body.has("fields")) {
				setFields(issue, body.getAsJsonObject("fields"), r.user);
			}
			if (body.has("update")) {
				JsonObject values = new JsonObject();
				for (Map.Entry<String, JsonElement> update : body.getAsJsonObject("update").entrySet()) {
					for (JsonElement operation : update.getValue().getAsJsonArray()) {
						JsonObject op = operation.getAsJsonObject();
						if (op.has("set")) {
							values.add(update.getKey(), op.get("set"));
						} else if (op.has("add") && update.getKey().equals("comment")) {
							addComment(issue, op.getAsJsonObject("add"), r.user);
						} else if (op.has("add")) {
							JsonArray current = issue.getAsJsonObject("fields").getAsJsonArray(update.getKey()).deepCopy();
							current.add(op.get("add"));
							values.add(update.getKey(), current);
						}
					}
				}
				setFields(issue, values, r.user);
			}
			r.send(204, null);
		} else if (r.is("DELETE")) {
			issues.remove(issue.get("id").getAsString());
			issueLinks.values().removeIf(link -> link.get("inward").getAsString().equals(issue.get("id").getAsString())
					|| link.get("outward").getAsString().equals(issue.get("id").getAsString()));
			r.send(204, null);
		} else {
			throw new BadRequest("Method not allowed: " + r.method);
		}
	}

	private JsonObject issueView(JsonObject issue) {
		JsonObject view = new JsonObject();
		view.addProperty("id", issue.get("id").getAsString());
		view.addProperty("key", issue.get("key").getAsString());
		view.addProperty("self", getUrl() + "/rest/api/2/issue/" + issue.get("id").getAsString());
		JsonObject fields = issue.getAsJsonObject("fields").deepCopy();
		JsonArray links = new JsonArray();
		String id = issue.get("id").getAsString();
		for (JsonObject link : issueLinks.values()) {
			boolean outward = link.get("inward").getAsString().equals(id);
			if (outward || link.get("outward").getAsString().equals(id)) {
				JsonObject other = findIssue(link.get(outward ? "outward" : "inward").getAsString());
				JsonObject linkView = new JsonObject();
				linkView.addProperty("id", link.get("id").getAsString());
				linkView.add("type", link.get("type"));
				JsonObject target = new JsonObject();
				target.addProperty("id", other.get("id").getAsString());
				target.addProperty("key", other.get("key").getAsString());
				linkView.add(outward ? "outwardIssue" : "inwardIssue", target);
				links.add(linkView);
			}
		}
		fields.add("issuelinks", links);
		view.add("fields", fields);
		return view;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
	}

	// ---- comments, worklogs, remote links, attachments, issue links

	private JsonObject addComment(JsonObject issue, JsonObject body, String user) {
		JsonObject comment = new JsonObject();
		comment.addProperty("id", newId());
		comment.add("author", person(user));
		comment.add("body", body.get("body"));
		String now = now();
		comment.addProperty("created", now);
		comment.addProperty("updated", now);
		issue.getAsJsonObject("fields").getAsJsonObject("comment").getAsJsonArray("comments").add(comment);
		return comment;
	}

	private void comment(Request r, JsonObject issue) throws IOException {
		JsonObject comments = issue.getAsJsonObject("fields").getAsJsonObject("comment");
		if (r.is("POST")) {
			r.send(201, addComment(issue, r.body().getAsJsonObject(), r.user));
		} else {
			// All comments come in one page that starts at 0, while Jira honours the startAt and
			// maxResults parameters.
			JsonObject page = comments.deepCopy();
			page.addProperty("startAt", 0);
			page.addProperty("total", comments.getAsJsonArray("comments").size());
			page.addProperty("maxResults", comments.getAsJsonArray("comments").size());
			r.send(200, page);
		}
	}

	private void worklog(Request r, JsonObject issue) throws IOException {
		JsonObject worklogs = issue.getAsJsonObject("fields").getAsJsonObject("worklog");
		if (r.is("POST")) {
			JsonObject worklog = r.body().getAsJsonObject();
			// The body is stored as sent, without Jira's check that a time spent is given.
			worklog.addProperty("id", newId());
			worklog.add("author", person(r.user));
			worklogs.getAsJsonArray("worklogs").add(worklog);
			r.send(201, worklog);
		} else {
			JsonObject page = worklogs.deepCopy();
			page.addProperty("startAt", 0);
			page.addProperty("total", worklogs.getAsJsonArray("worklogs").size());
			page.addProperty("maxResults", worklogs.getAsJsonArray("worklogs").size());
			r.send(200, page);
		}
	}

	private void remoteLink(Request r, JsonObject issue, String linkId) throws IOException {
		JsonArray links = issue.getAsJsonArray("remotelinks");
		if (linkId != null) {
			for (int i = 0; i < links.size(); i++) {
				if (links.get(i).getAsJsonObject().get("id").getAsString().equals(linkId)) {
					if (r.is("DELETE")) {
						links.remove(i);
						r.send(204, null);
					} else if (r.is("PUT")) {
						JsonObject link = r.body().getAsJsonObject();
						link.addProperty("id", Long.valueOf(linkId));
						links.set(i, link);
						r.send(204, null);
					} else {
						r.send(200, links.get(i));
					}
					return;
				}
			}
			throw new NotFound("No remote link " + linkId);
		} else if (r.is("POST")) {
			JsonObject link = r.body().getAsJsonObject();
			String id = newId();
			link.addProperty("id", Long.valueOf(id));
			links.add(link);
			JsonObject created = new JsonObject();
			created.addProperty("id", Long.valueOf(id));
			created.addProperty("self", getUrl() + "/rest/api/2/issue/" + issue.get("id").getAsString() + "/remotelink/" + id);
			r.send(201, created);
		} else {
			r.send(200, links);
		}
	}

	private void addAttachment(Request r, JsonObject issue) throws IOException {
		String token = r.exchange.getRequestHeaders().getFirst("X-Atlassian-Token");
		if (!"no-check".equals(token) && !"nocheck".equals(token)) {
			throw new BadRequest("XSRF check failed");
		}
		Multipart part = Multipart.parse(r.exchange.getRequestHeaders().getFirst("Content-Type"), r.bytes());
		String id = newId();
		JsonObject attachment = new JsonObject();
		attachment.addProperty("id", id);
		attachment.addProperty("filename", part.filename);
		attachment.add("author", person(r.user));
		attachment.addProperty("created", now());
		attachment.addProperty("size", part.content.length);
		attachment.addProperty("mimeType", part.contentType);
		attachment.addProperty("content", getUrl() + "/secure/attachment/" + id + "/" + part.filename);
		attachment.addProperty("issueId", issue.get("id").getAsString());
		attachments.put(id, attachment);
		attachmentContents.put(id, part.content);
		issue.getAsJsonObject("fields").getAsJsonArray("attachment").add(attachment);
		JsonArray created = new JsonArray();
		created.add(attachment);
		r.send(200, created);
	}

	private void attachment(Request r, String id) throws IOException {
		JsonObject attachment = attachments.get(id);
		if (attachment == null) {
			throw new NotFound("No attachment " + id);
		}
		if (r.is("DELETE")) {
			attachments.remove(id);
			attachmentContents.remove(id);
			JsonArray list = findIssue(attachment.get("issueId").getAsString()).getAsJsonObject("fields")
					.getAsJsonArray("attachment");
			list.remove(attachment);
			r.send(204, null);
		} else {
			r.send(200, attachment);
		}
	}

	private void addIssueLink(JsonObject request) {
		JsonObject type = null;
		String typeName = idOrKey(request.get("type"));
		for (JsonObject linkType : linkTypes) {
			if (linkType.get("id").getAsString().equals(typeName) || linkType.get("name").getAsString().equals(typeName)) {
				type = linkType;
			}
		}
		if (type == null) {
			throw new NotFound("No issue link type " + typeName);
		}
		JsonObject link = new JsonObject();
		String id = newId();
		link.addProperty("id", id);
		link.add("type", type);
		link.addProperty("inward", issueChecked(idOrKey(request.get("inwardIssue"))).get("id").getAsString());
		link.addProperty("outward", issueChecked(idOrKey(request.get("outwardIssue"))).get("id").getAsString());
		issueLinks.put(id, link);
	}

	// ---- transitions

	private void transition(Request r, JsonObject issue) throws IOException {
		JsonObject fields = issue.getAsJsonObject("fields");
		String current = fields.getAsJsonObject("status").get("id").getAsString();
		List<JsonObject> available = new ArrayList<JsonObject>();
		// Each status other than the current one gets a transition, whose id is 11 times the
		// status's position (11, 22 and 33 for the three statuses), as if the workflow were open.
		// Jira offers only the transitions of the issue's workflow and lists their fields only
		// when transitions.fields is expanded.
		for (int i = 0; i < statuses.size(); i++) {
			JsonObject target = statuses.get(i);
			if (!target.get("id").getAsString().equals(current)) {
				JsonObject transition = new JsonObject();
				transition.addProperty("id", String.valueOf(11 * (i + 1)));
				transition.addProperty("name", "To " + target.get("name").getAsString());
				transition.add("to", target);
				JsonObject transitionFields = new JsonObject();
				if (target.getAsJsonObject("statusCategory").get("key").getAsString().equals("done")) {
					JsonObject resolution = new JsonObject();
					resolution.addProperty("required", true);
					resolution.addProperty("name", "Resolution");
					JsonObject schema = new JsonObject();
					schema.addProperty("type", "resolution");
					schema.addProperty("system", "resolution");
					resolution.add("schema", schema);
					resolution.add("operations", gson.toJsonTree(List.of("set")));
					resolution.add("allowedValues", JsonParser.parseString(RESOLUTIONS));
					transitionFields.add("resolution", resolution);
				}
				transition.add("fields", transitionFields);
				available.add(transition);
			}
		}
		if (r.is("POST")) {
			JsonObject body = r.body().getAsJsonObject();
			String transitionId = body.getAsJsonObject("transition").get("id").getAsString();
			for (JsonObject transition : available) {
				if (transition.get("id").getAsString().equals(transitionId)) {
					for (String required : transition.getAsJsonObject("fields").keySet()) {
						if (!body.has("fields") || !body.getAsJsonObject("fields").has(required)) {
							throw new BadRequest(required + " is required");
						}
					}
					fields.add("status", transition.get("to"));
					fields.add("resolution", JsonNull.INSTANCE);
					if (body.has("fields")) {
						JsonObject values = body.getAsJsonObject("fields");
						if (values.has("resolution")) {
							values.add("resolution", JsonParser.parseString("{\"id\":\"" + idOrKey(values.get("resolution")) + "\"}"));
						}
						setFields(issue, values, r.user);
					}
					if (body.has("update") && body.getAsJsonObject("update").has("comment")) {
						for (JsonElement op : body.getAsJsonObject("update").getAsJsonArray("comment")) {
							addComment(issue, op.getAsJsonObject().getAsJsonObject("add"), r.user);
						}
					}
					r.send(204, null);
					return;
				}
			}
			throw new BadRequest("Transition id '" + transitionId + "' is not valid for this issue.");
		}
		String only = r.query("transitionId");
		JsonArray list = new JsonArray();
		for (JsonObject transition : available) {
			if (only == null || transition.get("id").getAsString().equals(only)) {
				list.add(transition);
			}
		}
		JsonObject response = new JsonObject();
		response.add("transitions", list);
		r.send(200, response);
	}

	// ---- search: JQL read by the query parser below (as ZQL), on the fields jqlValues answers

	private JsonObject search(String jql, int startAt) {
		// ORDER BY is dropped, so hits come in the order the issues were created, while Jira sorts
		// by it.
		String query = jql == null ? "" : jql.replaceAll("(?i)\\s+order\\s+by\\s+.*$", "").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject issue : issues.values()) {
			if (jqlMatches(issue, query)) {
				found.add(issue);
			}
		}
		JsonArray page = new JsonArray();
		// maxResults is always 50, because the maxResults and fields of the request, which Jira
		// honours, are ignored here.
		int maxResults = 50;
		for (int i = startAt; i < found.size() && i < startAt + maxResults; i++) {
			page.add(issueView(found.get(i)));
		}
		JsonObject result = new JsonObject();
		result.addProperty("startAt", startAt);
		result.addProperty("maxResults", maxResults);
		result.addProperty("total", found.size());
		result.add("issues", page);
		return result;
	}

	private boolean jqlMatches(JsonObject issue, String query) {
		return new Query("Error in the JQL Query: ", query, field -> jqlValues(issue, field)).matches();
	}

	private static final List<String> JQL_FIELDS = List.of("project", "issuetype", "status", "sprint", "summary",
			"description", "assignee", "reporter", "labels", "created", "updated", "fixVersions", "duedate", "resolution");

	/**
	 * An issue's values of a JQL field: a reference is named by its id, key, name or account id, a time as yyyy-MM-dd
	 * HH:mm in UTC (the zone the connector writes), a filter by the ids of the filters that match the issue, the
	 * request type field (cf[10100]) by "name (project key)".
	 */
	private List<String> jqlValues(JsonObject issue, String field) {
		JsonObject fields = issue.getAsJsonObject("fields");
		List<String> values = new ArrayList<String>();
		switch (field) {
		case "filter":
			for (JsonObject filter : filters.values()) {
				if (jqlMatches(issue, filter.get("jql").getAsString())) {
					values.add(filter.get("id").getAsString());
				}
			}
			return values;
		case "key":
		case "issuekey":
		case "id":
			return List.of(issue.get("key").getAsString(), issue.get("id").getAsString());
		case "cf[10100]":
			JsonElement requestType = fields.get("requestType");
			return requestType == null ? values : List.of(requestType.getAsJsonObject().get("name").getAsString() + " ("
					+ fields.getAsJsonObject("project").get("key").getAsString() + ")");
		}
		String name = field.equals("type") ? "issuetype" : field.equals("text") ? "summary" : field;
		String id = JQL_FIELDS.stream().filter(name::equalsIgnoreCase).findFirst().orElseThrow(
				() -> new BadRequest("Field '" + field + "' does not exist or you do not have permission to view it."));
		JsonElement value = fields.get(id);
		JsonArray items = new JsonArray();
		if (value != null && value.isJsonArray()) {
			items.addAll(value.getAsJsonArray());
		} else if (value != null) {
			items.add(value);
		}
		for (JsonElement item : items) {
			if (item.isJsonObject()) {
				for (String key : new String[] { "id", "key", "name", "accountId" }) {
					if (item.getAsJsonObject().has(key) && !item.getAsJsonObject().get(key).isJsonNull()) {
						values.add(item.getAsJsonObject().get(key).getAsString());
					}
				}
			} else if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) {
				// Times are cut to minutes in UTC, while Jira reads the dates of a JQL query in
				// the searching user's time zone.
				values.add(!id.equals("created") && !id.equals("updated") ? item.getAsString()
						: OffsetDateTime.parse(item.getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
								.atZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			}
		}
		return values;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	// ---- versions

	private JsonObject createVersion(JsonObject request) {
		String projectId = request.has("projectId") ? request.get("projectId").getAsString()
				: project(request.get("project").getAsString()).get("id");
		if (!request.has("name") || request.get("name").getAsString().isEmpty()) {
			throw new BadRequest("You must specify a valid version name");
		}
		JsonObject version = request.deepCopy();
		String id = newId();
		version.addProperty("id", id);
		version.addProperty("projectId", Long.valueOf(project(projectId).get("id")));
		version.remove("project");
		version.addProperty("self", getUrl() + "/rest/api/2/version/" + id);
		if (!version.has("released")) {
			version.addProperty("released", false);
		}
		if (!version.has("archived")) {
			version.addProperty("archived", false);
		}
		versions.put(id, version);
		return version;
	}

	private JsonObject versionChecked(String idOrName) {
		for (JsonObject version : versions.values()) {
			if (version.get("id").getAsString().equals(idOrName) || version.get("name").getAsString().equals(idOrName)) {
				return version;
			}
		}
		throw new BadRequest("Version id '" + idOrName + "' is not valid");
	}

	private void version(Request r, String id) throws IOException {
		JsonObject version = versions.get(id);
		if (version == null) {
			throw new NotFound("Could not find version for id '" + id + "'");
		}
		if (r.is("PUT")) {
			for (Map.Entry<String, JsonElement> value : r.body().getAsJsonObject().entrySet()) {
				if (!value.getKey().equals("id") && !value.getKey().equals("projectId")) {
					version.add(value.getKey(), value.getValue());
				}
			}
			r.send(200, version);
		} else if (r.is("DELETE")) {
			// Issues keep the deleted version in their fixVersions, while Jira takes it off them
			// or moves them to the version the request names.
			versions.remove(id);
			r.send(204, null);
		} else {
			r.send(200, version);
		}
	}

	// ---- agile: boards and sprints

	private void agile(Request r, String p) throws IOException {
		Matcher m;
		if (p.equals("/board")) {
			String projectKey = r.query("projectKeyOrId");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject board : boards.values()) {
				JsonObject location = board.getAsJsonObject("location");
				if (projectKey == null || location.get("projectKey").getAsString().equals(projectKey)
						|| location.get("projectId").getAsString().equals(projectKey)) {
					list.add(board);
				}
			}
			r.send(200, agilePage(list, r));
		} else if ((m = match(p, "/board/([^/]+)")) != null) {
			JsonObject board = boards.get(m.group(1));
			if (board == null) {
				throw new NotFound("No board " + m.group(1));
			}
			r.send(200, board);
		} else if ((m = match(p, "/board/([^/]+)/sprint")) != null) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			String state = r.query("state");
			for (JsonObject sprint : sprints.values()) {
				if (sprint.get("originBoardId").getAsString().equals(m.group(1))
						&& (state == null || List.of(state.split(",")).contains(sprint.get("state").getAsString()))) {
					list.add(sprint);
				}
			}
			r.send(200, agilePage(list, r));
		} else if (p.equals("/sprint") && r.is("POST")) {
			JsonObject sprint = r.body().getAsJsonObject();
			if (!sprint.has("name") || !boards.containsKey(sprint.get("originBoardId").getAsString())) {
				throw new BadRequest("A sprint needs a name and an existing board");
			}
			long id = Long.parseLong(newId());
			sprint.addProperty("id", id);
			sprint.addProperty("state", "future");
			sprints.put(String.valueOf(id), sprint);
			r.send(201, sprint);
		} else if ((m = match(p, "/sprint/([^/]+)")) != null) {
			JsonObject sprint = sprints.get(m.group(1));
			if (sprint == null) {
				throw new NotFound("Sprint does not exist: " + m.group(1));
			}
			if (r.is("DELETE")) {
				sprints.remove(m.group(1));
				// the issues of a deleted sprint go back to the backlog
				for (JsonObject issue : issues.values()) {
					JsonElement inSprint = issue.getAsJsonObject("fields").get("sprint");
					if (inSprint != null && inSprint.isJsonObject() && inSprint.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
						issue.getAsJsonObject("fields").add("sprint", JsonNull.INSTANCE);
					}
				}
				r.send(204, null);
			} else if (r.is("POST") || r.is("PUT")) {
				// POST and PUT both merge the fields sent. In Jira's agile API only POST is a
				// partial update, and PUT replaces the whole sprint.
				for (Map.Entry<String, JsonElement> value : r.body().getAsJsonObject().entrySet()) {
					if (!value.getKey().equals("id")) {
						sprint.add(value.getKey(), value.getValue());
					}
				}
				r.send(200, sprint);
			} else {
				r.send(200, sprint);
			}
		} else if ((m = match(p, "/sprint/([^/]+)/issue")) != null) {
			JsonObject sprint = sprints.get(m.group(1));
			if (sprint == null) {
				throw new NotFound("Sprint does not exist: " + m.group(1));
			}
			if (r.is("POST")) {
				// Any number of issues moves in one call, unlike Jira's agile API, which takes at
				// most 50 per request.
				for (JsonElement issue : r.body().getAsJsonObject().getAsJsonArray("issues")) {
					issueChecked(issue.getAsString()).getAsJsonObject("fields").add("sprint", sprint);
				}
				r.send(204, null);
			} else {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject issue : issues.values()) {
					JsonElement inSprint = issue.getAsJsonObject("fields").get("sprint");
					if (inSprint != null && !inSprint.isJsonNull()
							&& inSprint.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
						list.add(issueView(issue));
					}
				}
				JsonObject page = agilePage(list, r);
				page.add("issues", page.remove("values"));
				r.send(200, page);
			}
		} else if (p.equals("/backlog/issue") && r.is("POST")) {
			for (JsonElement issue : r.body().getAsJsonObject().getAsJsonArray("issues")) {
				issueChecked(issue.getAsString()).getAsJsonObject("fields").add("sprint", JsonNull.INSTANCE);
			}
			r.send(204, null);
		} else {
			throw new NotFound("Not found: /rest/agile/1.0" + p);
		}
	}

	private JsonObject agilePage(List<JsonObject> list, Request r) {
		int startAt = r.query("startAt") == null ? 0 : Integer.parseInt(r.query("startAt"));
		int maxResults = r.query("maxResults") == null ? 50 : Integer.parseInt(r.query("maxResults"));
		JsonArray values = new JsonArray();
		for (int i = startAt; i < list.size() && i < startAt + maxResults; i++) {
			values.add(list.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("startAt", startAt);
		page.addProperty("maxResults", maxResults);
		page.addProperty("total", list.size());
		page.addProperty("isLast", startAt + maxResults >= list.size());
		page.add("values", values);
		return page;
	}

	// ---- Zephyr: test cycles, test executions (a test issue run in a cycle) and ZQL

	private static final String EXECUTION_STATUSES = "[{\"id\":-1,\"name\":\"UNEXECUTED\"},{\"id\":1,\"name\":\"PASS\"},"
			+ "{\"id\":2,\"name\":\"FAIL\"},{\"id\":3,\"name\":\"WIP\"},{\"id\":4,\"name\":\"BLOCKED\"}]";

	private void zephyr(Request r, String p) throws IOException {
		Matcher m;
		if (p.equals("/util/project-list")) {
			JsonArray options = new JsonArray();
			for (Map<String, String> project : projects) {
				JsonObject option = new JsonObject();
				option.addProperty("value", project.get("id"));
				option.addProperty("label", project.get("name"));
				options.add(option);
			}
			JsonObject list = new JsonObject();
			list.add("options", options);
			r.send(200, list);
		} else if (p.equals("/systemInfo")) {
			r.send(200, JsonParser.parseString("{\"zfj_version\":\"6.5.0\",\"licenseDescription\":\"Commercial\"}"));
		} else if (p.equals("/util/testExecutionStatus") || p.equals("/util/teststepExecutionStatus")) {
			r.send(200, JsonParser.parseString(EXECUTION_STATUSES));
		} else if (p.equals("/cycle") && r.is("POST")) {
			JsonObject cycle = r.body().getAsJsonObject();
			if (!cycle.has("name") || !cycle.has("projectId")) {
				throw new BadRequest("A cycle needs a name and a project");
			}
			String id = newId();
			cycle.addProperty("id", id);
			cycle.addProperty("projectKey", project(cycle.get("projectId").getAsString()).get("key"));
			cycle.addProperty("createdBy", r.user);
			cycle.addProperty("modifiedBy", r.user);
			cycles.put(id, cycle);
			JsonObject created = new JsonObject();
			created.addProperty("id", id);
			created.addProperty("responseMessage", "Cycle " + id + " created successfully.");
			r.send(200, created);
		} else if (p.equals("/cycle") && r.is("PUT")) {
			JsonObject change = r.body().getAsJsonObject();
			JsonObject cycle = cycles.get(change.get("id").getAsString());
			if (cycle == null) {
				throw new NotFound("No cycle " + change.get("id"));
			}
			for (Map.Entry<String, JsonElement> value : change.entrySet()) {
				cycle.add(value.getKey(), value.getValue());
			}
			cycle.addProperty("modifiedBy", r.user);
			r.send(200, JsonParser.parseString("{\"id\":\"" + cycle.get("id").getAsString() + "\"}"));
		} else if (p.equals("/cycle")) {
			JsonObject found = new JsonObject();
			String projectId = r.query("projectId");
			String id = r.query("id");
			for (JsonObject cycle : cycles.values()) {
				if ((projectId == null || cycle.get("projectId").getAsString().equals(projectId))
						&& (id == null || cycle.get("id").getAsString().equals(id))) {
					JsonObject view = cycle.deepCopy();
					view.remove("id");
					found.add(cycle.get("id").getAsString(), view);
				}
			}
			found.addProperty("recordsCount", found.size());
			r.send(200, found);
		} else if ((m = match(p, "/cycle/([^/]+)")) != null && r.is("GET")) {
			JsonObject cycle = cycles.get(m.group(1));
			if (cycle == null) {
				// as ZAPI does, a missing cycle is a bad request
				throw new BadRequest("Cycle " + m.group(1) + " does not exist");
			}
			r.send(200, cycle);
		} else if ((m = match(p, "/cycle/([^/]+)")) != null && r.is("DELETE")) {
			if (cycles.remove(m.group(1)) == null) {
				throw new NotFound("No cycle " + m.group(1));
			}
			String cycleId = m.group(1);
			executions.values().removeIf(execution -> execution.get("cycleId").getAsString().equals(cycleId));
			r.send(200, JsonParser.parseString("{\"success\":\"Cycle " + m.group(1) + " deleted\"}"));
		} else if (p.equals("/execution") && r.is("POST")) {
			JsonObject request = r.body().getAsJsonObject();
			JsonObject issue = issueChecked(request.get("issueId").getAsString());
			String cycleId = request.has("cycleId") && !request.get("cycleId").isJsonNull() ? request.get("cycleId").getAsString() : "-1";
			if (!cycleId.equals("-1") && !cycles.containsKey(cycleId)) {
				throw new BadRequest("No cycle " + cycleId);
			}
			JsonObject execution = new JsonObject();
			String id = newId();
			execution.addProperty("id", Long.valueOf(id));
			execution.addProperty("orderId", Long.valueOf(id));
			execution.addProperty("issueId", Long.valueOf(issue.get("id").getAsString()));
			execution.addProperty("issueKey", issue.get("key").getAsString());
			execution.addProperty("issueSummary", issue.getAsJsonObject("fields").get("summary").getAsString());
			execution.addProperty("projectId", Long.valueOf(request.get("projectId").getAsString()));
			execution.addProperty("projectKey", project(request.get("projectId").getAsString()).get("key"));
			execution.addProperty("cycleId", Long.valueOf(cycleId));
			execution.addProperty("cycleName", cycleId.equals("-1") ? "Ad hoc" : cycles.get(cycleId).get("name").getAsString());
			execution.addProperty("versionId", request.has("versionId") && !request.get("versionId").isJsonNull()
					? request.get("versionId").getAsLong() : -1L);
			execution.addProperty("executionStatus", "-1");
			execution.addProperty("comment", "");
			execution.addProperty("createdBy", r.user);
			execution.addProperty("createdByUserName", r.user);
			execution.addProperty("modifiedBy", r.user);
			if (request.has("assignee") && !request.get("assignee").isJsonNull()) {
				execution.addProperty("assignedTo", request.get("assignee").getAsString());
			}
			executions.put(id, execution);
			JsonObject created = new JsonObject();
			created.add(id, execution);
			r.send(200, created);
		} else if (p.equals("/execution")) {
			String issueId = r.query("issueId");
			JsonArray list = new JsonArray();
			for (JsonObject execution : executions.values()) {
				if (issueId == null || execution.get("issueId").getAsString().equals(issueId)) {
					list.add(execution);
				}
			}
			JsonObject found = new JsonObject();
			found.add("executions", list);
			found.addProperty("recordsCount", list.size());
			r.send(200, found);
		} else if ((m = match(p, "/execution/([^/]+)(/execute)?")) != null) {
			JsonObject execution = executions.get(m.group(1));
			if (execution == null) {
				throw new NotFound("No execution " + m.group(1));
			}
			if (r.is("DELETE")) {
				executions.remove(m.group(1));
				r.send(200, JsonParser.parseString("{\"success\":\"Execution deleted\"}"));
			} else if (r.is("PUT")) {
				JsonObject change = r.body().getAsJsonObject();
				for (Map.Entry<String, JsonElement> value : change.entrySet()) {
					String key = value.getKey().equals("status") ? "executionStatus" : value.getKey();
					if (key.equals("executionStatus") && !EXECUTION_STATUSES.contains("\"id\":" + value.getValue().getAsString() + ",")) {
						throw new BadRequest("No execution status " + value.getValue());
					}
					execution.add(key, value.getValue());
				}
				execution.addProperty("modifiedBy", r.user);
				execution.addProperty("executedBy", r.user);
				r.send(200, execution);
			} else {
				JsonObject found = new JsonObject();
				found.add("execution", execution);
				r.send(200, found);
			}
		} else if (p.equals("/attachment/attachmentsByEntity")) {
			JsonArray data = new JsonArray();
			for (JsonObject attachment : attachments.values()) {
				if (String.valueOf(r.query("entityId")).equals(attachment.has("executionId") ? attachment.get("executionId").getAsString() : null)) {
					JsonObject view = new JsonObject();
					view.addProperty("fileId", attachment.get("id").getAsString());
					view.addProperty("fileName", attachment.get("filename").getAsString());
					view.addProperty("fileSize", attachment.get("size").getAsLong());
					view.addProperty("author", attachment.getAsJsonObject("author").get("name").getAsString());
					view.addProperty("comment", "");
					data.add(view);
				}
			}
			JsonObject response = new JsonObject();
			response.add("data", data);
			r.send(200, response);
		} else if (p.equals("/attachment") && r.is("POST")) {
			JsonObject execution = executions.get(String.valueOf(r.query("entityId")));
			if (execution == null) {
				throw new NotFound("No execution " + r.query("entityId"));
			}
			Multipart part = Multipart.parse(r.exchange.getRequestHeaders().getFirst("Content-Type"), r.bytes());
			String id = newId();
			JsonObject attachment = new JsonObject();
			attachment.addProperty("id", id);
			attachment.addProperty("filename", part.filename);
			attachment.add("author", person(r.user));
			attachment.addProperty("size", part.content.length);
			attachment.addProperty("executionId", execution.get("id").getAsString());
			attachments.put(id, attachment);
			attachmentContents.put(id, part.content);
			r.send(200, JsonParser.parseString("{\"success\":\"File " + part.filename + " added\"}"));
		} else if ((m = match(p, "/attachment/([^/]+)")) != null && r.is("DELETE")) {
			if (attachments.remove(m.group(1)) == null) {
				throw new NotFound("No attachment " + m.group(1));
			}
			attachmentContents.remove(m.group(1));
			r.send(200, JsonParser.parseString("{\"success\":\"Attachment deleted\"}"));
		} else if (p.equals("/zql/executeSearch")) {
			String zql = String.valueOf(r.query("zqlQuery"));
			int offset = r.query("offset") == null ? 0 : Integer.parseInt(r.query("offset"));
			int max = r.query("maxRecords") == null ? 20 : Integer.parseInt(r.query("maxRecords"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject execution : executions.values()) {
				if (zqlMatches(execution, zql.replaceAll("(?i)\\s+order\\s+by\\s+.*$", "").trim())) {
					found.add(execution);
				}
			}
			JsonArray page = new JsonArray();
			for (int i = offset; i < found.size() && i < offset + max; i++) {
				page.add(found.get(i));
			}
			JsonObject result = new JsonObject();
			result.add("executions", page);
			result.addProperty("currentIndex", offset);
			result.addProperty("maxResultAllowed", max);
			result.addProperty("totalCount", found.size());
			r.send(200, result);
		} else if (p.equals("/zql/executionFilter")) {
			int offset = r.query("offset") == null ? 0 : Integer.parseInt(r.query("offset"));
			int max = r.query("maxRecords") == null ? 20 : Integer.parseInt(r.query("maxRecords"));
			List<JsonObject> all = new ArrayList<JsonObject>(executionFilters.values());
			JsonArray page = new JsonArray();
			for (int i = offset; i < all.size() && i < offset + max; i++) {
				JsonObject filter = all.get(i).deepCopy();
				filter.addProperty("totalCount", all.size());
				filter.addProperty("maxResultAllowed", max);
				page.add(filter);
			}
			r.send(200, page);
		} else {
			throw new NotFound("Not found: /rest/zapi/latest" + p);
		}
	}

	private boolean zqlMatches(JsonObject execution, String query) {
		return new Query("Invalid ZQL: ", query, field -> zqlValues(execution, field)).matches();
	}

	/** An execution's values of a ZQL field: a project is named by its key or its name, a status by its name. */
	private List<String> zqlValues(JsonObject execution, String field) {
		String value;
		switch (field) {
		case "project":
			Map<String, String> project = project(execution.get("projectKey").getAsString());
			return List.of(project.get("key"), project.get("name"));
		case "cyclename":
			value = string(execution, "cycleName");
			break;
		case "executionstatus":
			value = null;
			for (JsonElement status : JsonParser.parseString(EXECUTION_STATUSES).getAsJsonArray()) {
				if (status.getAsJsonObject().get("id").getAsString().equals(string(execution, "executionStatus"))) {
					value = status.getAsJsonObject().get("name").getAsString();
				}
			}
			break;
		case "issue":
			value = string(execution, "issueKey");
			break;
		case "assignee":
			value = string(execution, "assignedTo");
			break;
		case "summary":
			value = string(execution, "issueSummary");
			break;
		default:
			throw new BadRequest("Field '" + field + "' is not a ZQL field");
		}
		return value == null || value.isEmpty() ? List.of() : List.of(value);
	}

	private static String string(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
	}

	private static final Pattern QUERY_TOKEN = Pattern.compile(
			"\\s*(\"(?:\\\\.|[^\"\\\\])*\"|'[^']*'|!=|[<>]=?|[()=,~]|[^\\s()=!,\"'<>~]+)");

	private static final List<String> QUERY_OPERATORS = List.of("=", "!=", "~", "<", "<=", ">", ">=");

	/**
	 * A JQL or ZQL query read against one item, whose values of a field (named bare or quoted) a function gives:
	 * clauses with =, !=, ~ (contains), <, <=, >, >= or in, or is [not] EMPTY (= null, != null), joined by AND and OR
	 * and grouped in parentheses.
	 */
	private static final class Query {

		private final String invalid;

		private final String query;

		private final Function<String, List<String>> values;

		private final List<String> tokens = new ArrayList<String>();

		private int next;

		Query(String invalid, String query, Function<String, List<String>> values) {
			this.invalid = invalid;
			this.query = query;
			this.values = values;
			Matcher m = QUERY_TOKEN.matcher(query);
			for (int at = 0; !query.substring(at).isBlank(); at = m.end()) {
				if (!m.region(at, query.length()).lookingAt()) {
					throw invalid();
				}
				tokens.add(m.group(1));
			}
		}

		boolean matches() {
			boolean matches = tokens.isEmpty() || or();
			if (next < tokens.size()) {
				throw invalid();
			}
			return matches;
		}

		private boolean or() {
			boolean matches = and();
			while (accept("or")) {
				matches |= and();
			}
			return matches;
		}

		private boolean and() {
			boolean matches = clause();
			while (accept("and")) {
				matches &= clause();
			}
			return matches;
		}

		private boolean clause() {
			if (accept("(")) {
				boolean matches = or();
				expect(")");
				return matches;
			}
			List<String> actual = values.apply(value(take()).toLowerCase());
			if (accept("is")) {
				boolean not = accept("not");
				expect("empty");
				return actual.isEmpty() == !not;
			}
			String operator = take().toLowerCase();
			List<String> wanted = new ArrayList<String>();
			if (operator.equals("in")) {
				expect("(");
				do {
					wanted.add(value(take()));
				} while (accept(","));
				expect(")");
			} else if (!QUERY_OPERATORS.contains(operator)) {
				throw invalid();
			} else if (accept("null")) {
				return actual.isEmpty() == operator.equals("=");
			} else {
				wanted.add(value(take()));
			}
			boolean in = actual.stream().anyMatch(value -> wanted.stream().anyMatch(match -> matches(operator, value, match)));
			// != does not match an empty field
			return operator.equals("!=") ? !actual.isEmpty() && !in : in;
		}

		/** Times are compared as written, yyyy-MM-dd[ HH:mm]; ~ matches a part, without its wildcards, in any case. */
		private static boolean matches(String operator, String value, String match) {
			// Times compare as text and ~ as a substring, while Jira compares dates as dates,
			// accepts relative dates such as -1d, and runs ~ as a word search.
			int order = value.compareTo(match);
			switch (operator) {
			case "~":
				return value.toLowerCase().contains(match.replace("*", "").toLowerCase());
			case "<":
				return order < 0;
			case "<=":
				return order <= 0;
			case ">":
				return order > 0;
			case ">=":
				return order >= 0;
			default:
				return order == 0;
			}
		}

		private String value(String token) {
			return token.startsWith("\"") ? unquote(token).replaceAll("\\\\(.)", "$1") : unquote(token);
		}

		private String take() {
			if (next == tokens.size()) {
				throw invalid();
			}
			return tokens.get(next++);
		}

		private boolean accept(String word) {
			if (next < tokens.size() && tokens.get(next).equalsIgnoreCase(word)) {
				next++;
				return true;
			}
			return false;
		}

		private void expect(String word) {
			if (!accept(word)) {
				throw invalid();
			}
		}

		private BadRequest invalid() {
			return new BadRequest(invalid + query);
		}
	}

	// ---- R4J: the requirements add-on's folder trees of its projects

	private static final String R4J = "/rest/com.easesolutions.jira.plugins.requirements/";

	private void r4j(Request r, String p) throws IOException {
		Matcher m;
		if (p.equals("1.0/licensestatus")) {
			r.send(200, JsonParser.parseString("{\"licenseStatus\":\"VALID\"}"));
		} else if (p.equals("2.0/version")) {
			r.send(200, JsonParser.parseString("{\"version\":\"4.0.0\"}"));
		} else if (p.equals("1.0/projects")) {
			JsonArray list = new JsonArray();
			for (String key : r4jProjects) {
				JsonObject project = new JsonObject();
				project.addProperty("prjKey", key);
				list.add(project);
			}
			r.send(200, list);
		} else if ((m = match(p, "1\\.0/tree/([^/]+)/folders")) != null) {
			r.send(200, r4jTree(r4jProject(m.group(1)), null, Integer.MAX_VALUE));
		} else if ((m = match(p, "1\\.0/tree/([^/]+)/foldertree/([^/]+)")) != null) {
			JsonObject folder = r4jFolder(r4jProject(m.group(1)), m.group(2));
			r.send(200, r4jView(folder, r.query("n") == null ? Integer.MAX_VALUE : Integer.parseInt(r.query("n"))));
		} else if ((m = match(p, "1\\.0/tree/([^/]+)/folder(/([^/]+))?")) != null && r.is("POST")) {
			String project = r4jProject(m.group(1));
			String parent = m.group(3) == null ? null : r4jFolder(project, m.group(3)).get("id").getAsString();
			String name = r.query("name");
			for (JsonObject sibling : r4jChildren(project, parent)) {
				if (sibling.get("name").getAsString().equals(name)) {
					throw new BadRequest("A folder named " + name + " already exists");
				}
			}
			JsonObject folder = new JsonObject();
			String id = newId();
			folder.addProperty("id", id);
			folder.addProperty("project", project);
			folder.addProperty("name", name);
			folder.addProperty("description", r.query("description"));
			folder.addProperty("parent", parent);
			r4jFolders.put(id, folder);
			r.send(200, JsonParser.parseString("{\"id\":\"" + id + "\"}"));
		} else if ((m = match(p, "1\\.0/tree/([^/]+)/folder/([^/]+)")) != null) {
			JsonObject folder = r4jFolder(r4jProject(m.group(1)), m.group(2));
			if (r.is("PUT")) {
				folder.add("name", r.body().getAsJsonObject().get("name"));
			} else if (r.is("DELETE")) {
				List<String> removed = new ArrayList<String>(List.of(m.group(2)));
				for (int i = 0; i < removed.size(); i++) {
					for (JsonObject child : r4jChildren(folder.get("project").getAsString(), removed.get(i))) {
						removed.add(child.get("id").getAsString());
					}
				}
				r4jFolders.keySet().removeAll(removed);
			} else {
				throw new BadRequest("Method not allowed: " + r.method);
			}
			r.send(204, null);
		} else if ((m = match(p, "1\\.0/tree/projects/([^/]+)/folder/([^/]+)/move/folder")) != null && r.is("PUT")) {
			String project = r4jProject(m.group(1));
			JsonObject folder = r4jFolder(project, m.group(2));
			String parent = r.body().getAsJsonObject().getAsJsonObject("folder").get("id").getAsString();
			for (JsonObject above = r4jFolders.get(parent); above != null; above = above.get("parent").isJsonNull() ? null
					: r4jFolders.get(above.get("parent").getAsString())) {
				if (above == folder) {
					throw new BadRequest("A folder can't move into itself");
				}
			}
			folder.addProperty("parent", parent.equals("-1") ? null : r4jFolder(project, parent).get("id").getAsString());
			r.send(204, null);
		} else {
			throw new NotFound("Not found: " + R4J + p);
		}
	}

	/** The key of an R4J project, named by its id or key. */
	private String r4jProject(String idOrKey) {
		String key = project(idOrKey).get("key");
		if (!r4jProjects.contains(key)) {
			throw new NotFound("R4J is not enabled for project " + key);
		}
		return key;
	}

	private JsonObject r4jFolder(String project, String id) {
		JsonObject folder = r4jFolders.get(id);
		if (folder == null || !folder.get("project").getAsString().equals(project)) {
			throw new NotFound("No folder " + id);
		}
		return folder;
	}

	private List<JsonObject> r4jChildren(String project, String parent) {
		List<JsonObject> children = new ArrayList<JsonObject>();
		for (JsonObject folder : r4jFolders.values()) {
			JsonElement folderParent = folder.get("parent");
			if (folder.get("project").getAsString().equals(project)
					&& (parent == null ? folderParent.isJsonNull() : !folderParent.isJsonNull() && folderParent.getAsString().equals(parent))) {
				children.add(folder);
			}
		}
		return children;
	}

	/** A folder with its sub-folders to the given depth. */
	private JsonObject r4jView(JsonObject folder, int depth) {
		JsonObject view = new JsonObject();
		view.add("id", folder.get("id"));
		view.add("name", folder.get("name"));
		view.add("name_display", folder.get("name"));
		view.add("description", folder.get("description"));
		view.add("parent", folder.get("parent"));
		view.add("folders", depth > 0 ? r4jTree(folder.get("project").getAsString(), folder.get("id").getAsString(), depth - 1) : new JsonArray());
		return view;
	}

	private JsonArray r4jTree(String project, String parent, int depth) {
		JsonArray tree = new JsonArray();
		for (JsonObject child : r4jChildren(project, parent)) {
			tree.add(r4jView(child, depth));
		}
		return tree;
	}

	// ---- Xray: test repository folders and test runs

	private void xray(Request r, String p) throws IOException {
		Matcher m;
		if (p.equals("2.0/api/xraylicense")) {
			r.send(200, JsonParser.parseString("{\"active\":true,\"licenseType\":\"Commercial\"}"));
		} else if (p.equals("1.0/api/settings/teststatuses")) {
			r.send(200, JsonParser.parseString(TEST_STATUSES));
		} else if ((m = match(p, "1\\.0/api/testrepository/([^/]+)/folders/-1")) != null && r.is("GET")) {
			JsonObject root = new JsonObject();
			root.add("folders", folderTree(m.group(1), "-1"));
			r.send(200, root);
		} else if ((m = match(p, "2\\.0/api/testrepository/([^/]+)/folders/-1")) != null) {
			JsonArray children = new JsonArray();
			for (JsonObject folder : childFolders(m.group(1), "-1")) {
				children.add(folderView(folder));
			}
			r.send(200, children);
		} else if ((m = match(p, "[12]\\.0/api/testrepository/([^/]+)/folders/([^/]+)")) != null) {
			String projectKey = project(m.group(1)).get("key");
			JsonObject folder = xrayFolders.get(m.group(2));
			if (r.is("POST")) {
				if (!m.group(2).equals("-1") && (folder == null || !folder.get("project").getAsString().equals(projectKey))) {
					throw new NotFound("No folder " + m.group(2));
				}
				JsonObject created = new JsonObject();
				String id = newId();
				created.addProperty("id", id);
				created.addProperty("name", r.body().getAsJsonObject().get("name").getAsString());
				created.addProperty("project", projectKey);
				created.addProperty("parent", m.group(2));
				created.addProperty("rank", childFolders(projectKey, m.group(2)).size() + 1);
				xrayFolders.put(id, created);
				r.send(200, folderView(created));
				return;
			}
			if (folder == null || !folder.get("project").getAsString().equals(projectKey)) {
				throw new NotFound("No folder " + m.group(2));
			}
			if (r.is("PUT")) {
				folder.addProperty("name", r.body().getAsJsonObject().get("name").getAsString());
				r.send(204, null);
			} else if (r.is("DELETE")) {
				List<String> removed = new ArrayList<String>(List.of(folder.get("id").getAsString()));
				for (int i = 0; i < removed.size(); i++) {
					for (JsonObject child : childFolders(projectKey, removed.get(i))) {
						removed.add(child.get("id").getAsString());
					}
				}
				xrayFolders.keySet().removeAll(removed);
				r.send(204, null);
			} else {
				r.send(200, folderView(folder));
			}
		} else if ((m = match(p, "1\\.0/api/testexec/([^/]+)/test")) != null) {
			String execKey = issueChecked(m.group(1)).get("key").getAsString();
			if (r.is("POST")) {
				JsonObject change = r.body().getAsJsonObject();
				for (JsonElement testKey : change.getAsJsonArray("add")) {
					String key = issueChecked(testKey.getAsString()).get("key").getAsString();
					if (testRun(execKey, key) == null) {
						JsonObject run = new JsonObject();
						String id = newId();
						run.addProperty("id", Long.valueOf(id));
						run.addProperty("testExecKey", execKey);
						run.addProperty("testKey", key);
						run.addProperty("status", "TODO");
						run.add("comment", JsonNull.INSTANCE);
						run.add("assignee", JsonNull.INSTANCE);
						run.add("executedBy", JsonNull.INSTANCE);
						run.add("startedOn", JsonNull.INSTANCE);
						run.add("finishedOn", JsonNull.INSTANCE);
						testRuns.put(id, run);
					}
				}
				for (JsonElement testKey : change.getAsJsonArray("remove")) {
					JsonObject run = testRun(execKey, testKey.getAsString());
					if (run != null) {
						testRuns.remove(run.get("id").getAsString());
					}
				}
				r.send(200, new JsonArray());
			} else {
				JsonArray tests = new JsonArray();
				for (JsonObject run : testRuns.values()) {
					if (run.get("testExecKey").getAsString().equals(execKey)) {
						JsonObject test = new JsonObject();
						test.addProperty("id", run.get("id").getAsLong());
						test.addProperty("key", run.get("testKey").getAsString());
						test.addProperty("status", run.get("status").getAsString());
						tests.add(test);
					}
				}
				r.send(200, tests);
			}
		} else if (p.equals("2.0/api/testruns")) {
			String execKey = r.query("testExecKey");
			JsonArray runs = new JsonArray();
			for (JsonObject run : testRuns.values()) {
				if (execKey == null || run.get("testExecKey").getAsString().equals(execKey)) {
					runs.add(run);
				}
			}
			r.send(200, runs);
		} else if ((m = match(p, "[12]\\.0/api/testrun/([^/]+)(/comment)?")) != null) {
			JsonObject run = testRuns.get(m.group(1));
			if (run == null) {
				throw new NotFound("Test run with id " + m.group(1) + " not found");
			}
			if (r.is("PUT") && m.group(2) != null) {
				run.add("comment", JsonNull.INSTANCE);
				r.send(200, null);
			} else if (r.is("PUT")) {
				for (Map.Entry<String, JsonElement> value : r.body().getAsJsonObject().entrySet()) {
					if (value.getKey().equals("status") && !TEST_STATUSES.contains("\"" + value.getValue().getAsString() + "\"")) {
						throw new BadRequest("No test status " + value.getValue());
					}
					if (!value.getKey().equals("id") && !value.getKey().equals("testKey") && !value.getKey().equals("testExecKey")) {
						run.add(value.getKey(), value.getValue());
					}
				}
				if (!run.get("status").getAsString().equals("TODO")) {
					run.addProperty("executedBy", r.user);
				}
				r.send(200, run);
			} else {
				r.send(200, run);
			}
		} else {
			throw new NotFound("Not found: /rest/raven/" + p);
		}
	}

	private static final String TEST_STATUSES = "[{\"id\":1,\"name\":\"PASS\"},{\"id\":2,\"name\":\"FAIL\"},"
			+ "{\"id\":3,\"name\":\"TODO\"},{\"id\":4,\"name\":\"EXECUTING\"}]";

	private JsonObject testRun(String execKey, String testKey) {
		for (JsonObject run : testRuns.values()) {
			if (run.get("testExecKey").getAsString().equals(execKey) && run.get("testKey").getAsString().equals(testKey)) {
				return run;
			}
		}
		return null;
	}

	private List<JsonObject> childFolders(String projectIdOrKey, String parentId) {
		String projectKey = project(projectIdOrKey).get("key");
		List<JsonObject> children = new ArrayList<JsonObject>();
		for (JsonObject folder : xrayFolders.values()) {
			if (folder.get("project").getAsString().equals(projectKey) && folder.get("parent").getAsString().equals(parentId)) {
				children.add(folder);
			}
		}
		return children;
	}

	/** A folder as Xray shows it: the path of its parent ("" at the root), its child folder ids and test counts. */
	private JsonObject folderView(JsonObject folder) {
		JsonObject view = new JsonObject();
		view.addProperty("id", folder.get("id").getAsString());
		view.addProperty("name", folder.get("name").getAsString());
		view.addProperty("rank", folder.get("rank").getAsLong());
		StringBuilder path = new StringBuilder();
		for (JsonObject parent = xrayFolders.get(folder.get("parent").getAsString()); parent != null; parent = xrayFolders
				.get(parent.get("parent").getAsString())) {
			path.insert(0, "/" + parent.get("name").getAsString());
		}
		view.addProperty("testRepositoryPath", path.toString());
		view.addProperty("testCount", "0");
		view.addProperty("totalTestCount", "0");
		JsonArray folderIds = new JsonArray();
		for (JsonObject child : childFolders(folder.get("project").getAsString(), folder.get("id").getAsString())) {
			folderIds.add(child.get("id").getAsString());
		}
		view.add("folderIds", folderIds);
		return view;
	}

	private JsonArray folderTree(String projectIdOrKey, String parentId) {
		JsonArray tree = new JsonArray();
		for (JsonObject folder : childFolders(projectIdOrKey, parentId)) {
			JsonObject view = folderView(folder);
			view.add("folders", folderTree(projectIdOrKey, folder.get("id").getAsString()));
			tree.add(view);
		}
		return tree;
	}

	// ---- service desk

	private void serviceDesk(Request r, String p) throws IOException {
		Matcher m;
		if (p.equals("/servicedesk")) {
			r.send(200, serviceDeskPage(new ArrayList<JsonElement>(serviceDesks.values())));
		} else if ((m = match(p, "/servicedesk/([^/]+)/requesttype")) != null) {
			List<JsonObject> types = requestTypes.get(m.group(1));
			if (types == null) {
				throw new NotFound("No service desk " + m.group(1));
			}
			r.send(200, serviceDeskPage(new ArrayList<JsonElement>(types)));
		} else if ((m = match(p, "/servicedesk/([^/]+)/requesttype/([^/]+)/field")) != null) {
			if (!requestTypes.containsKey(m.group(1))) {
				throw new NotFound("No service desk " + m.group(1));
			}
			r.send(200, JsonParser.parseString("{\"requestTypeFields\":[{\"fieldId\":\"summary\",\"name\":\"Summary\",\"required\":true},"
					+ "{\"fieldId\":\"description\",\"name\":\"Description\",\"required\":false}]}"));
		} else if (p.equals("/request") && r.is("POST")) {
			JsonObject request = r.body().getAsJsonObject();
			String deskId = request.get("serviceDeskId").getAsString();
			JsonObject desk = serviceDesks.get(deskId);
			if (desk == null) {
				throw new NotFound("No service desk " + deskId);
			}
			JsonObject type = null;
			for (JsonObject candidate : requestTypes.get(deskId)) {
				if (candidate.get("id").getAsString().equals(request.get("requestTypeId").getAsString())) {
					type = candidate;
				}
			}
			if (type == null) {
				throw new BadRequest("No request type " + request.get("requestTypeId"));
			}
			JsonObject fields = request.getAsJsonObject("requestFieldValues").deepCopy();
			fields.add("project", JsonParser.parseString("{\"key\":\"" + desk.get("projectKey").getAsString() + "\"}"));
			fields.add("issuetype", JsonParser.parseString("{\"id\":\"" + type.get("issueTypeId").getAsString() + "\"}"));
			JsonObject created = createIssue(fields, r.user);
			JsonObject issue = findIssue(created.get("id").getAsString());
			issue.getAsJsonObject("fields").add("requestType", type);
			JsonObject response = new JsonObject();
			response.addProperty("issueId", created.get("id").getAsString());
			response.addProperty("issueKey", created.get("key").getAsString());
			response.add("requestType", type);
			response.addProperty("serviceDeskId", deskId);
			r.send(201, response);
		} else if ((m = match(p, "/request/([^/]+)/comment")) != null) {
			JsonObject issue = issueChecked(m.group(1));
			if (r.is("POST")) {
				JsonObject body = r.body().getAsJsonObject();
				JsonObject comment = addComment(issue, body, r.user);
				comment.add("public", body.get("public"));
				r.send(201, serviceDeskComment(comment));
			} else {
				List<JsonElement> list = new ArrayList<JsonElement>();
				for (JsonElement comment : issue.getAsJsonObject("fields").getAsJsonObject("comment").getAsJsonArray("comments")) {
					list.add(serviceDeskComment(comment.getAsJsonObject()));
				}
				r.send(200, serviceDeskPage(list));
			}
		} else {
			throw new NotFound("Not found: /rest/servicedeskapi" + p);
		}
	}

	private static JsonObject serviceDeskComment(JsonObject comment) {
		JsonObject view = comment.deepCopy();
		JsonObject created = new JsonObject();
		created.addProperty("iso8601", comment.get("created").getAsString());
		// epochMillis is the time of this answer, while Jira gives the time the comment was
		// created.
		created.addProperty("epochMillis", System.currentTimeMillis());
		view.add("created", created);
		if (!view.has("public")) {
			view.addProperty("public", true);
		}
		return view;
	}

	/**
	 * Everything comes in one page with start 0 and isLastPage true, while Jira's service desk API
	 * pages by its start and limit parameters.
	 */
	private static JsonObject serviceDeskPage(List<JsonElement> list) {
		JsonObject page = new JsonObject();
		page.addProperty("start", 0);
		page.addProperty("size", list.size());
		page.addProperty("limit", 50);
		page.addProperty("isLastPage", true);
		JsonArray values = new JsonArray();
		list.forEach(values::add);
		page.add("values", values);
		return page;
	}

	// ---- sign-in

	private void login(HttpExchange exchange) throws IOException {
		JsonObject credentials = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		String user = credentials.get("username").getAsString();
		String password = passwords.get(user);
		if (password == null || !password.equals(credentials.get("password").getAsString())) {
			send(exchange, 401, error("Login failed"));
			return;
		}
		String id = UUID.randomUUID().toString();
		sessions.put(id, user);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/; HttpOnly");
		send(exchange, 200, "{\"session\":{\"name\":\"JSESSIONID\",\"value\":\"" + id + "\"},\"loginInfo\":{\"loginCount\":1}}");
	}

	/** The user of valid credentials (basic, bearer token, OAuth access token or session cookie), or null. */
	private String authenticatedUser(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = decoded.indexOf(':');
			if (colon < 0) {
				return null;
			}
			String user = decoded.substring(0, colon);
			String password = passwords.get(user);
			// A password also signs in with basic credentials on a cloud server, unlike Jira
			// Cloud, which accepts only an e-mail and API token there.
			if (password != null && password.equals(decoded.substring(colon + 1))) {
				return user;
			}
			return cloud ? apiTokens.get(decoded) : null;
		}
		if (header != null && header.startsWith("Bearer ")) {
			// Personal access tokens work whatever server version setDeployment names, though
			// older Jira servers don't support them.
			return cloud ? null : personalAccessTokens.get(header.substring(7).trim());
		}
		if (header != null && header.startsWith("OAuth ")) {
			Map<String, String> parameters = oauthParameters(header);
			String token = parameters.get("oauth_token");
			String user = token == null ? null : oauthTokens.get("access:" + token);
			return user != null && signedByConsumer(exchange, parameters) ? user : null;
		}
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String cookie : cookies) {
				for (String part : cookie.split(";")) {
					String[] pair = part.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
						return sessions.get(pair[1]);
					}
				}
			}
		}
		return null;
	}

	private static Map<String, String> oauthParameters(String header) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find()) {
			parameters.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return parameters;
	}

	// ---- Xray Cloud: API client sign-in and the GraphQL queries and mutations of test sets

	private static final String XRAY_CLOUD = "/xray/api/v2";

	private static final Pattern GRAPHQL_TESTS = Pattern.compile("tests\\(limit: (\\d+), start: (\\d+)\\)");

	private static final Pattern GRAPHQL_TEST_SET_CHANGE = Pattern
			.compile("(add|remove)Tests(?:To|From)TestSet\\(issueId: \"([^\"]*)\", testIssueIds: \\[([^\\]]*)\\]\\)");

	private synchronized void xrayCloud(HttpExchange exchange, String p) throws IOException {
		JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		if (p.equals("/authenticate")) {
			String secret = xrayCloudClients.get(body.get("client_id").getAsString());
			if (secret == null || !secret.equals(body.get("client_secret").getAsString())) {
				send(exchange, 401, "{\"error\":\"Authentication failed. Invalid client credentials!\"}");
				return;
			}
			String token = UUID.randomUUID().toString();
			xrayCloudTokens.add(token);
			send(exchange, 200, gson.toJson(token));
			return;
		}
		String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		if (!header.startsWith("Bearer ") || !xrayCloudTokens.contains(header.substring(7).trim())) {
			send(exchange, 401, "{\"error\":\"Authentication failed. Invalid token!\"}");
			return;
		}
		if (!p.equals("/graphql")) {
			send(exchange, 404, "{\"error\":\"Not found: " + p + "\"}");
			return;
		}
		String query = body.get("query").getAsString();
		JsonObject data = new JsonObject();
		try {
			Matcher m = Pattern.compile("getTestSet\\(issueId: \"([^\"]*)\"\\)").matcher(query);
			if (m.find()) {
				List<String> tests = xrayCloudTestSet(m.group(1));
				Matcher paging = GRAPHQL_TESTS.matcher(query);
				boolean paged = paging.find();
				int limit = paged ? Integer.parseInt(paging.group(1)) : 100;
				int start = paged ? Integer.parseInt(paging.group(2)) : 0;
				JsonArray results = new JsonArray();
				for (int i = start; i < tests.size() && i < start + limit; i++) {
					JsonObject relation = new JsonObject();
					relation.addProperty("issueId", tests.get(i));
					relation.addProperty("projectId", issueChecked(tests.get(i)).getAsJsonObject("fields").getAsJsonObject("project")
							.get("id").getAsString());
					results.add(relation);
				}
				JsonObject page = new JsonObject();
				page.addProperty("total", tests.size());
				page.addProperty("start", start);
				page.addProperty("limit", limit);
				page.add("results", results);
				JsonObject testSet = new JsonObject();
				testSet.addProperty("issueId", m.group(1));
				testSet.add("tests", page);
				data.add("getTestSet", testSet);
			}
			m = GRAPHQL_TEST_SET_CHANGE.matcher(query);
			while (m.find()) {
				List<String> tests = xrayCloudTestSet(m.group(2));
				List<String> ids = new ArrayList<String>();
				List<String> missing = new ArrayList<String>();
				for (String id : m.group(3).split(",")) {
					String testId = unquote(id.trim());
					(findIssue(testId) == null ? missing : ids).add(testId);
				}
				if (!missing.isEmpty()) {
					throw new BadRequest("the following ids not found: " + String.join(", ", missing));
				}
				if (m.group(1).equals("add")) {
					ids.removeAll(tests);
					tests.addAll(ids);
				} else {
					tests.removeAll(ids);
				}
				JsonObject result = new JsonObject();
				result.add("warning", JsonNull.INSTANCE);
				data.add(m.group(1).equals("add") ? "addTestsToTestSet" : "removeTestsFromTestSet", result);
			}
		} catch (BadRequest | NotFound e) {
			JsonObject error = new JsonObject();
			error.addProperty("message", e.getMessage());
			JsonArray errors = new JsonArray();
			errors.add(error);
			JsonObject response = new JsonObject();
			response.add("errors", errors);
			send(exchange, 200, gson.toJson(response));
			return;
		}
		if (data.size() == 0) {
			send(exchange, 200, "{\"errors\":[{\"message\":\"Query not supported by this server\"}]}");
			return;
		}
		JsonObject response = new JsonObject();
		response.add("data", data);
		send(exchange, 200, gson.toJson(response));
	}

	/** The tests of an Xray Cloud test set: an issue of the type Xray describes as its Test Set issue type. */
	private List<String> xrayCloudTestSet(String issueId) {
		JsonObject issue = findIssue(issueId);
		if (issue == null || !issue.getAsJsonObject("fields").getAsJsonObject("issuetype").get("description").getAsString()
				.equals("Xray Test Set Issue Type.")) {
			throw new BadRequest("issueId provided is not valid: " + issueId);
		}
		return xrayCloudTestSets.computeIfAbsent(issue.get("id").getAsString(), id -> new ArrayList<String>());
	}

	// ---- Zephyr Cloud: test cycles, signed in with a JSON web token of an access key

	private static final String ZEPHYR_CLOUD = "/zephyr/connect/public/rest/api/1.0/";

	private void zephyrCloud(HttpExchange exchange, String p) throws IOException {
		String accountId = zephyrCloudAccount(exchange);
		if (accountId == null) {
			send(exchange, 401, "{\"error\":\"Authentication failed\",\"errorCode\":101}");
			return;
		}
		String user = userByAnyId(accountId);
		Request r = new Request(exchange, user, exchange.getRequestMethod(), p);
		Matcher m;
		synchronized (this) {
			try {
				if (p.equals("serverinfo")) {
					r.send(200, JsonParser.parseString("{\"version\":\"1.0\"}"));
				} else if (p.equals("cycle") && r.is("POST")) {
					JsonObject cycle = r.body().getAsJsonObject();
					if (!cycle.has("name") || !cycle.has("projectId")) {
						throw new ZephyrCloudError(113, "A cycle needs a name and a project");
					}
					project(cycle.get("projectId").getAsString());
					String id = UUID.randomUUID().toString();
					cycle.addProperty("id", id);
					cycle.addProperty("projectId", cycle.get("projectId").getAsString());
					cycle.addProperty("createdByAccountId", accountId);
					cycle.addProperty("modifiedByAccountId", accountId);
					cloudCycles.put(id, cycle);
					r.send(200, cycle);
				} else if ((m = match(p, "cycle/([^/]+)")) != null) {
					JsonObject cycle = cloudCycles.get(m.group(1));
					String versionId = r.query("versionId");
					if (cycle == null || !cycle.get("projectId").getAsString().equals(r.is("PUT") ? r.body().getAsJsonObject()
							.get("projectId").getAsString() : r.query("projectId"))
							|| versionId != null && !versionId.equals(cycleVersion(cycle))) {
						throw new ZephyrCloudError(121, "Cycle " + m.group(1) + " not found");
					}
					if (r.is("PUT")) {
						for (Map.Entry<String, JsonElement> value : r.body().getAsJsonObject().entrySet()) {
							if (!value.getKey().equals("id")) {
								cycle.add(value.getKey(), value.getValue());
							}
						}
						cycle.addProperty("modifiedByAccountId", accountId);
						r.send(200, cycle);
					} else if (r.is("DELETE")) {
						cloudCycles.remove(m.group(1));
						r.send(200, JsonParser.parseString("{\"success\":true}"));
					} else {
						r.send(200, cycle);
					}
				} else if (p.equals("execution/statuses")) {
					r.send(200, JsonParser.parseString(CLOUD_EXECUTION_STATUSES));
				} else if (p.equals("execution") && r.is("POST")) {
					JsonObject request = r.body().getAsJsonObject();
					JsonObject issue = findIssue(request.get("issueId").getAsString());
					String cycleId = request.has("cycleId") ? request.get("cycleId").getAsString() : "-1";
					if (issue == null) {
						throw new ZephyrCloudError(123, "Issue " + request.get("issueId") + " not found");
					}
					if (!cycleId.equals("-1") && !cloudCycles.containsKey(cycleId)) {
						throw new ZephyrCloudError(121, "Cycle " + cycleId + " not found");
					}
					JsonObject execution = new JsonObject();
					execution.addProperty("id", UUID.randomUUID().toString());
					execution.addProperty("orderId", newId());
					execution.addProperty("issueId", issue.get("id").getAsString());
					execution.addProperty("issueSummary", issue.getAsJsonObject("fields").get("summary").getAsString());
					execution.addProperty("projectId", project(request.get("projectId").getAsString()).get("id"));
					execution.addProperty("cycleId", cycleId);
					execution.addProperty("versionId", request.has("versionId") && !request.get("versionId").isJsonNull()
							? request.get("versionId").getAsString() : "-1");
					execution.add("status", JsonParser.parseString(CLOUD_EXECUTION_STATUSES).getAsJsonArray().get(0));
					execution.addProperty("createdByAccountId", accountId);
					execution.addProperty("modifiedByAccountId", accountId);
					if (request.has("assignee") && !request.get("assignee").isJsonNull()) {
						execution.addProperty("assignedToAccountId", request.get("assignee").getAsString());
					}
					cloudExecutions.put(execution.get("id").getAsString(), execution);
					JsonObject created = new JsonObject();
					created.add("execution", execution);
					r.send(200, created);
				} else if ((m = match(p, "execution/([^/]+)")) != null) {
					JsonObject execution = cloudExecutions.get(m.group(1));
					JsonObject request = r.is("PUT") ? r.body().getAsJsonObject() : null;
					String issueId = request != null ? request.get("issueId").getAsString() : r.query("issueId");
					if (execution == null || !execution.get("issueId").getAsString().equals(issueId)) {
						throw new ZephyrCloudError(122, "Execution " + m.group(1) + " not found");
					}
					if (r.is("PUT")) {
						for (Map.Entry<String, JsonElement> value : request.entrySet()) {
							if (value.getKey().equals("status")) {
								execution.add("status", cloudExecutionStatus(value.getValue().getAsJsonObject().get("id").getAsString()));
							} else if (!List.of("id", "issueId", "projectId").contains(value.getKey()) && !value.getValue().isJsonNull()) {
								execution.add(value.getKey(), value.getValue());
							}
						}
						execution.addProperty("modifiedByAccountId", accountId);
						r.send(200, execution);
					} else if (r.is("DELETE")) {
						cloudExecutions.remove(m.group(1));
						r.send(200, JsonParser.parseString("{\"success\":true}"));
					} else {
						JsonObject found = new JsonObject();
						found.add("execution", execution);
						found.addProperty("projectKey", project(execution.get("projectId").getAsString()).get("key"));
						JsonObject wrapper = new JsonObject();
						wrapper.add("execution", found);
						r.send(200, wrapper);
					}
				} else if (p.equals("attachment/search/execution")) {
					// no attachments are uploaded to executions here
					JsonObject found = new JsonObject();
					found.add(String.valueOf(r.query("entityId")), new JsonArray());
					r.send(200, found);
				} else {
					throw new ZephyrCloudError(104, "Not found: " + p);
				}
			} catch (ZephyrCloudError e) {
				send(exchange, 400, "{\"clientMessage\":" + gson.toJson(e.getMessage()) + ",\"errorCode\":" + e.code + "}");
			}
		}
	}

	private static final String CLOUD_EXECUTION_STATUSES = "[{\"id\":\"-1\",\"name\":\"UNEXECUTED\"},"
			+ "{\"id\":\"1\",\"name\":\"PASS\"},{\"id\":\"2\",\"name\":\"FAIL\"},{\"id\":\"3\",\"name\":\"WIP\"},"
			+ "{\"id\":\"4\",\"name\":\"BLOCKED\"}]";

	private static JsonObject cloudExecutionStatus(String id) {
		for (JsonElement status : JsonParser.parseString(CLOUD_EXECUTION_STATUSES).getAsJsonArray()) {
			if (status.getAsJsonObject().get("id").getAsString().equals(id)) {
				return status.getAsJsonObject();
			}
		}
		throw new ZephyrCloudError(104, "No execution status " + id);
	}

	private static String cycleVersion(JsonObject cycle) {
		return cycle.has("versionId") && !cycle.get("versionId").isJsonNull() ? cycle.get("versionId").getAsString() : "-1";
	}

	/**
	 * The account id of a request signed for Zephyr Cloud: a known access key, a JSON web token signed (HS256) with
	 * its secret, not expired, whose query string hash is that of the request (method, path after /connect and
	 * sorted query), or null.
	 */
	private String zephyrCloudAccount(HttpExchange exchange) {
		String secret = zephyrCloudKeys.get(String.valueOf(exchange.getRequestHeaders().getFirst("zapiAccessKey")));
		String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String[] token = header.startsWith("JWT ") ? header.substring(4).trim().split("\\.") : new String[0];
		if (secret == null || token.length != 3) {
			return null;
		}
		try {
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
			mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			String signature = Base64.getUrlEncoder().withoutPadding()
					.encodeToString(mac.doFinal((token[0] + "." + token[1]).getBytes(StandardCharsets.UTF_8)));
			JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8))
					.getAsJsonObject();
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
			String[] parameters = query.split("&");
			java.util.Arrays.sort(parameters);
			String canonical = exchange.getRequestMethod() + "&" + path.substring(path.indexOf("/connect/") + 8) + "&"
					+ String.join("&", parameters);
			StringBuilder hash = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8))) {
				hash.append(String.format("%02x", b));
			}
			if (!signature.equals(token[2]) || !hash.toString().equals(claims.get("qsh").getAsString())
					|| claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
				return null;
			}
			return claims.getAsJsonObject("context").getAsJsonObject("user").get("accountId").getAsString();
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}

	/** A Zephyr Cloud error, answered as a bad request with its code. */
	private static final class ZephyrCloudError extends RuntimeException {

		private static final long serialVersionUID = 1L;

		final int code;

		ZephyrCloudError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Tempo Cloud's worklogs of an issue, one page (no next page), for a Tempo bearer token. */
	private synchronized void tempo(HttpExchange exchange, String path) throws IOException {
		String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		if (!header.startsWith("Bearer ") || !tempoTokens.contains(header.substring(7).trim())) {
			send(exchange, 401, error("Tempo: invalid token"));
			return;
		}
		Matcher m = match(path, "/worklogs/issue/([^/]+)");
		if (m == null) {
			send(exchange, 404, error("Not found: " + path));
			return;
		}
		JsonArray results = new JsonArray();
		for (JsonObject worklog : tempoWorklogs.values()) {
			if (worklog.get("issueId").getAsString().equals(m.group(1))) {
				results.add(worklog);
			}
		}
		JsonObject page = new JsonObject();
		JsonObject metadata = new JsonObject();
		metadata.addProperty("count", results.size());
		page.add("metadata", metadata);
		page.add("results", results);
		send(exchange, 200, gson.toJson(page));
	}

	/**
	 * The OAuth 1.0a dance: a consumer gets a request token, the approving user's form authorizes it with a
	 * verification code, and the code is traded for an access token that signs the requests.
	 */
	private void oauth(HttpExchange exchange, String path) throws IOException {
		Map<String, String> parameters = oauthParameters(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		String step = path.substring("/plugins/servlet/oauth/".length());
		if (step.equals("request-token")) {
			String consumer = parameters.get("oauth_consumer_key");
			if (!signedByConsumer(exchange, parameters)) {
				sendText(exchange, 401, "oauth_problem=consumer_key_unknown");
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			oauthTokens.put("request:" + token, consumer);
			sendText(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token.substring(0, 8));
		} else if (step.equals("authorize")) {
			String query = exchange.getRequestURI().getQuery();
			String token = query == null ? null : query.replaceAll(".*oauth_token=([^&]*).*", "$1");
			String consumer = token == null ? null : oauthTokens.get("request:" + token);
			String user = authenticatedUser(exchange);
			if (consumer == null || user == null) {
				sendText(exchange, 401, "oauth_problem=token_rejected");
			} else if ("GET".equals(exchange.getRequestMethod())) {
				sendHtml(exchange, "<html><body><form method=\"post\"><input type=\"hidden\" name=\"oauth_token\" value=\""
						+ token + "\"/><input type=\"submit\" name=\"approve\" value=\"Allow\"/>"
						+ "<input type=\"submit\" name=\"deny\" value=\"Deny\"/></form></body></html>");
			} else {
				String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				if (!form.contains("approve=Allow")) {
					sendHtml(exchange, "<html><body><p>Access denied.</p></body></html>");
					return;
				}
				String verifier = UUID.randomUUID().toString().substring(0, 6);
				oauthTokens.put("verifier:" + token, verifier);
				oauthTokens.put("approver:" + token, user);
				sendHtml(exchange, "<html><body><p>Your verification code is '" + verifier + "'</p></body></html>");
			}
		} else if (step.equals("access-token")) {
			String token = parameters.get("oauth_token");
			String consumer = token == null ? null : oauthTokens.get("request:" + token);
			String verifier = token == null ? null : oauthTokens.get("verifier:" + token);
			if (consumer == null || verifier == null || !verifier.equals(parameters.get("oauth_verifier"))
					|| !signedByConsumer(exchange, parameters)) {
				sendText(exchange, 401, "oauth_problem=token_rejected");
				return;
			}
			oauthTokens.remove("request:" + token);
			String access = UUID.randomUUID().toString().replace("-", "");
			oauthTokens.put("access:" + access, oauthTokens.remove("approver:" + token));
			sendText(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + access.substring(0, 8));
		} else {
			send(exchange, 404, error("Not found: " + path));
		}
	}

	/**
	 * Whether the request carries a valid RSA-SHA1 signature of a known consumer over the OAuth 1.0a base string: the
	 * method, the url without its query, and the sorted, escaped oauth and query parameters.
	 */
	private boolean signedByConsumer(HttpExchange exchange, Map<String, String> parameters) {
		PublicKey key = oauthConsumers.get(String.valueOf(parameters.get("oauth_consumer_key")));
		String signature = parameters.get("oauth_signature");
		if (key == null || signature == null) {
			return false;
		}
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			if (!parameter.getKey().equals("oauth_signature") && !parameter.getKey().equals("realm")) {
				pairs.add(escape(parameter.getKey()) + "=" + escape(parameter.getValue()));
			}
		}
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				String[] pair = part.split("=", 2);
				pairs.add(escape(URLDecoder.decode(pair[0], StandardCharsets.UTF_8)) + "="
						+ escape(pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : ""));
			}
		}
		pairs.sort(null);
		String base = exchange.getRequestMethod() + "&" + escape(getUrl() + exchange.getRequestURI().getRawPath()) + "&"
				+ escape(String.join("&", pairs));
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(base.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	/** RFC 3986 percent-encoding, as OAuth 1.0a asks. */
	private static String escape(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	// ---- plumbing

	private String error(String message) {
		Map<String, List<String>> error = new LinkedHashMap<String, List<String>>();
		List<String> messages = new ArrayList<String>();
		messages.add(message);
		error.put("errorMessages", messages);
		return gson.toJson(error);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		sendBytes(exchange, status, "application/json;charset=UTF-8", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		sendBytes(exchange, status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendHtml(HttpExchange exchange, String html) throws IOException {
		sendBytes(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private final class Request {

		final HttpExchange exchange;

		final String user;

		final String method;

		final String path;

		private byte[] bytes;

		Request(HttpExchange exchange, String user, String method, String path) {
			this.exchange = exchange;
			this.user = user;
			this.method = method;
			this.path = path;
		}

		boolean is(String name) {
			return method.equals(name);
		}

		String query(String name) {
			String query = exchange.getRequestURI().getRawQuery();
			if (query == null) {
				return null;
			}
			for (String part : query.split("&")) {
				String[] pair = part.split("=", 2);
				if (pair[0].equals(name)) {
					return pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
				}
			}
			return null;
		}

		byte[] bytes() throws IOException {
			if (bytes == null) {
				bytes = readAll(exchange.getRequestBody());
			}
			return bytes;
		}

		JsonElement body() throws IOException {
			String text = new String(bytes(), StandardCharsets.UTF_8);
			if (text.isBlank()) {
				throw new BadRequest("A request body is expected");
			}
			return JsonParser.parseString(text);
		}

		void send(int status, JsonElement body) throws IOException {
			JiraRestStandIn.send(exchange, status, body == null ? null : gson.toJson(body));
		}

		void sendBytes(byte[] content) throws IOException {
			JiraRestStandIn.sendBytes(exchange, 200, "application/octet-stream", content);
		}
	}

	/** The file part of a multipart/form-data upload. */
	private static final class Multipart {

		String filename;

		String contentType;

		byte[] content;

		static Multipart parse(String contentType, byte[] body) {
			if (contentType == null || !contentType.contains("boundary=")) {
				throw new BadRequest("multipart/form-data expected");
			}
			String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
			String text = new String(body, StandardCharsets.ISO_8859_1);
			// Only the first part of the upload is read, while Jira stores every file part the
			// request carries.
			int start = text.indexOf(boundary);
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int end = text.indexOf("\r\n" + boundary, headersEnd);
			if (start < 0 || headersEnd < 0 || end < 0) {
				throw new BadRequest("No file in the upload");
			}
			String headers = text.substring(start, headersEnd);
			Multipart part = new Multipart();
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			part.filename = name.find() ? name.group(1) : "file";
			Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
			part.contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
			part.content = text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
			return part;
		}
	}

	private static final class NotFound extends RuntimeException {

		private static final long serialVersionUID = 1L;

		NotFound(String message) {
			super(message);
		}
	}

	private static final class BadRequest extends RuntimeException {

		private static final long serialVersionUID = 1L;

		BadRequest(String message) {
			super(message);
		}
	}
}
