/*
 * Stand-in for an IBM Jazz change and configuration management (RTC/EWM) server, which can't be had here. A JDK HTTP
 * server on a loopback port serving, under /ccm, what the RTC connector asks for first: the Jazz form login
 * (j_security_check, with the web-auth-msg challenge header; or, in OAuth mode, the OAuth challenge that sends the
 * client to the authorization page of the JTS under /jts, where it logs in), root services, the current user and the users, the
 * application version (application-about), the OSLC CM service provider catalog and each project's services
 * document with a creation factory per work item type, the types' resource shapes (summary, description, tags, category,
 * modification date, related work items and related artifacts) and attributes (the work item
 * config service), and work items: created through the factories, read (RDF/XML with an ETag), written (PUT guarded
 * by If-Match) and deleted, their item and state ids (workItemDTO2), comments (fetchOrRefreshItems, save) and
 * attachments (multipart upload, link, content, unlink through workItem2, delete), the workflow (the actions of
 * the current state, the resolutions of an action, performing an action through workItem2), time tracking (whether
 * it is on, the time codes, time sheet entries added through workItem2 and read through workItemDTO2), the project's shared
 * queries (OSLC CM 1.0 XML: the list, and each query's results), the OSLC work item query (JSON,
 * by identifier or type, paged), all from the projects, users and work items it keeps in memory.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves every request through handle, which runs route under the instance's lock, turns a
 * RuntimeException into a 500 carrying its text and always closes the exchange. route answers the
 * two login posts and the JTS authorization page first, then strips /ccm and serves rootservices
 * without a session. Every other /ccm path needs a JSESSIONID cookie that login has mapped to a
 * user in sessions. The add methods fill the projects, users, types, queries, categories and time
 * codes that the replies are built from. Replies are strings: RDF/XML through rdf, SOAP-style
 * envelopes through soap, and JSON.
 */
public class JazzCcmStandIn implements AutoCloseable {

	static final String AUTH_HEADER = "X-com-ibm-team-repository-web-auth-msg";

	static final String NS = " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:oslc=\"http://open-services.net/ns/core#\""
			+ " xmlns:oslc_cm=\"http://open-services.net/xmlns/cm/1.0/\" xmlns:jfs=\"http://jazz.net/xmlns/prod/jazz/jfs/1.0/\""
			+ " xmlns:foaf=\"http://xmlns.com/foaf/0.1/\" xmlns:jd=\"http://jazz.net/xmlns/prod/jazz/discovery/1.0/\"";

	/** A project area and its work item types (id -> label). */
	public static class Project {
		public final String uuid = "_p" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final String name;
		final Map<String, String> types = new LinkedHashMap<String, String>();
		/** Shared queries: id -> title and the work item type they select. */
		final Map<String, String[]> queries = new LinkedHashMap<String, String[]>();
		/** Categories (id -> name). */
		final Map<String, String> categories = new LinkedHashMap<String, String>();
		/** Time codes (id -> label), when time is tracked. */
		final Map<String, String> timeCodes = new LinkedHashMap<String, String>();

		Project(String name) {
			this.name = name;
		}
	}

	/** A work item and its comments. */
	public static class WorkItem {
		public final int id;
		public final String itemId = "_w" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final Project project;
		public final String type;
		public String title;
		public String description = "";
		public int state = 1;
		/** The workflow state and, once resolved, the resolution. */
		public String status = "New";
		public String resolution;
		public long modified = System.currentTimeMillis();
		/** Comments: id, content, creator user, created (milliseconds). */
		public final List<String[]> comments = new ArrayList<String[]>();
		/** The id of the category it is filed against. */
		public String category;
		/** Its tags, one literal separated by ", ". */
		public String tags = "";
		/** Link property (related, relatedArtifact) -> the URLs it links to. */
		public final Map<String, List<String>> links = new LinkedHashMap<String, List<String>>();
		/** Time sheet entries: id, start date, time spent (ms), time code id, time code label, user. */
		public final List<String[]> timeSheet = new ArrayList<String[]>();
		/** The URLs of its attachments. */
		public final List<String> attachments = new ArrayList<String>();

		WorkItem(int id, Project project, String type, String title) {
			this.id = id;
			this.project = project;
			this.type = type;
			this.title = title;
		}

		String etag() {
			return "\"" + itemId + "-" + state + "\"";
		}

		void changed() {
			state++;
			modified = Math.max(System.currentTimeMillis(), modified + 1);
		}
	}

	private final HttpServer server;

	private final Map<Integer, WorkItem> workItems = new LinkedHashMap<Integer, WorkItem>();

	private int nextId = 1;

	/** The workflow: state -> action id, action label, state the action leads to. */
	private static final Map<String, String[]> WORKFLOW = Map.of("New", new String[] { "start", "Start Working", "In Progress" },
			"In Progress", new String[] { "resolve", "Resolve", "Resolved" }, "Resolved",
			new String[] { "reopen", "Reopen", "New" });

	/** The link properties of a work item (native RTC link types). */
	private static final String[] LINKS = { "com.ibm.team.workitem.linktype.relatedworkitem.related",
			"com.ibm.team.workitem.linktype.relatedartifact.relatedArtifact" };

	private static final String RTC_CM = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/";

	/** The resolutions the resolve action asks for (id, label). */
	private static final String[][] RESOLUTIONS = { { "fixed", "Fixed" }, { "duplicate", "Duplicate" } };

	/** Attachments by uuid: file name, media type, content, created (milliseconds), id. */
	private final Map<String, String[]> attachments = new LinkedHashMap<String, String[]>();

	private final String version;

	private volatile boolean oauth;

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	/**
	 * A session id from login stays valid until close, because nothing here removes one or lets it
	 * time out as servlet container sessions do.
	 */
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

	/** The JTS beside the application, where OAuth mode logs in. */
	public String getJtsUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/jts";
	}

	/** In OAuth mode the application sends an unauthenticated client to the JTS to log in. */
	public void setOAuth(boolean oauth) {
		this.oauth = oauth;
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

	public synchronized void addType(Project project, String id, String label) {
		project.types.put(id, label);
	}

	/** A shared query of the project that finds its work items of the type. */
	public synchronized void addQuery(Project project, String title, String type) {
		project.queries.put("_q" + UUID.randomUUID().toString().replace("-", "").substring(0, 12), new String[] { title, type });
	}

	public synchronized void addCategory(Project project, String id, String name) {
		project.categories.put(id, name);
	}

	/** Tracks time in the project, with the given time code. */
	public synchronized void addTimeCode(Project project, String id, String label) {
		project.timeCodes.put(id, label);
	}

	public synchronized WorkItem getWorkItem(int id) {
		return workItems.get(id);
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
		String query = exchange.getRequestURI().getRawQuery();
		String method = exchange.getRequestMethod();
		String body = readBody(exchange.getRequestBody());
		if (Boolean.getBoolean("jazz.ccm.trace")) {
			System.err.println("jazz-ccm: " + method + " " + exchange.getRequestURI());
			if (!body.isEmpty()) {
				System.err.println(body);
			}
		}
		if (path.equals("/jts/authenticated/j_security_check") && "POST".equals(method)) {
			login(exchange, parseForm(body), getJtsUrl() + "/oauth-authorize");
			return;
		}
		if (path.equals("/jts/oauth-authorize")) {
			if (sessionUser(exchange) == null) {
				exchange.getResponseHeaders().set(AUTH_HEADER, "authrequired");
				send(exchange, 200, "text/html", "<html><body>Log in</body></html>");
			} else {
				exchange.getResponseHeaders().set("Location", getUrl() + "/");
				send(exchange, 302, "text/html", "");
			}
			return;
		}
		if (!path.equals("/ccm") && !path.startsWith("/ccm/")) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		path = path.substring(4);
		if (path.equals("/authenticated/j_security_check") && "POST".equals(method)) {
			login(exchange, parseForm(body), getUrl() + "/");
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
		// Only the JSESSIONID cookie set by login authenticates a request. OAuth mode here just
		// names the JTS page in X-jazz-web-oauth-url, and the client still logs in through the
		// form. An OAuth provider would instead exchange request and access tokens and check
		// signed requests.
		String user = sessionUser(exchange);
		if (user == null) {
			if (oauth) {
				exchange.getResponseHeaders().set("X-jazz-web-oauth-url", getJtsUrl() + "/oauth-authorize");
			} else {
				exchange.getResponseHeaders().set(AUTH_HEADER, "authrequired");
			}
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
			contributors(exchange, param(query, "searchTerm"));
		} else if (path.equals("/service/com.ibm.team.repository.service.internal.IAdminRestService/contributorByUUID")) {
			String uuid = param(query, "uuid");
			String found = uuid != null && uuid.startsWith("_u") && names.containsKey(uuid.substring(2)) ? uuid.substring(2) : null;
			if (found == null) {
				send(exchange, 404, "text/plain", "no such contributor");
			} else {
				soap(exchange, "<value><itemId>_u" + esc(found) + "</itemId><userId>" + esc(found) + "</userId></value>");
			}
		} else if (path.equals("/oslc/workitems/catalog")) {
			catalog(exchange);
		} else if ((m = Pattern.compile("/oslc/contexts/([^/]+)/workitems/services\\.xml").matcher(path)).matches()
				&& projects.containsKey(m.group(1))) {
			services(exchange, projects.get(m.group(1)));
		} else if ((m = Pattern.compile("/oslc/context/([^/]+)/shapes/workitems/([^/]+)").matcher(path)).matches()
				&& projects.containsKey(m.group(1)) && projects.get(m.group(1)).types.containsKey(m.group(2))) {
			shape(exchange, projects.get(m.group(1)), m.group(2));
		} else if (path.equals(WORKITEM_CONFIG + "/workItemTypes")) {
			types(exchange, projects.get(param(query, "projectAreaItemId")));
		} else if (path.equals("/service/com.ibm.team.tpt.common.internal.rest.ITptRestService/projectTimetrackingInfo")) {
			Project project = projects.get(param(query, "projectAreaItemId"));
			soap(exchange, "<value>" + (project != null && !project.timeCodes.isEmpty()) + "</value>");
		} else if (path.equals("/service/com.ibm.team.tpt.common.internal.rest.ITptRestService/projectAreaTimecodeList")) {
			Project project = projects.get(param(query, "projectAreaItemId"));
			StringBuilder sb = new StringBuilder();
			if (project != null) {
				project.timeCodes.forEach((id, label) -> sb.append("<values><itemId>").append(id).append("</itemId><label>")
						.append(esc(label)).append("</label></values>"));
			}
			soap(exchange, sb.toString());
		} else if ((m = Pattern.compile("/oslc/contexts/([^/]+)/workitems").matcher(path)).matches() && "GET".equals(method)
				&& projects.containsKey(m.group(1))) {
			query(exchange, projects.get(m.group(1)), query);
		} else if ((m = Pattern.compile("/oslc/contexts/([^/]+)/workitems/([^/]+)").matcher(path)).matches()
				&& "POST".equals(method) && projects.containsKey(m.group(1))) {
			create(exchange, projects.get(m.group(1)), m.group(2), body);
		} else if ((m = Pattern.compile("/resource/itemName/com.ibm.team.workitem.WorkItem/(\\d+)").matcher(path)).matches()) {
			workItem(exchange, method, workItems.get(Integer.valueOf(m.group(1))), body);
		} else if (path.equals(WORKITEM_REST + "/workItemDTO2")) {
			WorkItem workItem = workItems.get(Integer.valueOf(param(query, "id")));
			soap(exchange, workItem == null ? "" : "<value><itemId>" + workItem.itemId + "</itemId><stateId>_s" + workItem.state
					+ "</stateId>" + timeSheet(workItem) + "</value>");
		} else if (path.equals("/service/com.ibm.team.workitem.service.internal.rest.IAttachmentRestService/")
				&& "POST".equals(method)) {
			upload(exchange, body);
		} else if ((m = Pattern.compile("/resource/itemOid/com.ibm.team.workitem.Attachment/([^/]+)").matcher(path)).matches()
				&& attachments.containsKey(m.group(1))) {
			attachment(exchange, method, m.group(1));
		} else if (path.equals(WORKITEM_REST + "/workItem2") && "POST".equals(method)) {
			Map<String, String> form = parseForm(query);
			form.putAll(parseForm(body.startsWith("&") ? body.substring(1) : body));
			timeSheetLinks(body);
			updateLinks(exchange, form);
		} else if (path.equals("/oslc/queries")) {
			queries(exchange, parseForm(query).get("oslc_cm.query"));
		} else if ((m = Pattern.compile("/oslc/queries/([^/]+)/rtc_cm:results").matcher(path)).matches()) {
			queryResults(exchange, m.group(1));
		} else if (path.equals(WORKITEM_REST + "/workItemCategories")) {
			Project project = projects.get(param(query, "projectAreaItemId"));
			StringBuilder sb = new StringBuilder();
			if (project != null) {
				project.categories.forEach((id, name) -> sb.append("<values><itemId>").append(id).append("</itemId><name>")
						.append(esc(name)).append("</name></values>"));
			}
			soap(exchange, sb.toString());
		} else if (path.equals(WORKITEM_REST + "/getAllValues")) {
			// the tags in use in the project (of the work item, or named)
			WorkItem of = byItemId(param(query, "itemId"));
			Project project = of != null ? of.project : projects.get(param(query, "projectAreaItemId"));
			java.util.Set<String> tags = new java.util.TreeSet<String>();
			for (WorkItem workItem : workItems.values()) {
				if (workItem.project == project) {
					for (String tag : workItem.tags.split(",")) {
						if (!tag.isBlank()) {
							tags.add(tag.trim());
						}
					}
				}
			}
			StringBuilder sb = new StringBuilder("<values>");
			tags.forEach(tag -> sb.append("<uiItems><id>").append(esc(tag)).append("</id><label>").append(esc(tag)).append("</label></uiItems>"));
			soap(exchange, sb.append("</values>").toString());
		} else if (path.equals(WORKITEM_REST + "/workItemEditableProperties")) {
			WorkItem workItem = byItemId(param(query, "itemId"));
			String[] action = workItem == null ? null : WORKFLOW.get(workItem.status);
			soap(exchange, "<value><allValues><attributeName>actionValues</attributeName>" + (action == null ? ""
					: "<uiItems><id>" + action[0] + "</id><label>" + esc(action[1]) + "</label></uiItems>") + "</allValues></value>");
		} else if (path.equals(WORKITEM_REST + "/values")) {
			StringBuilder sb = new StringBuilder();
			if ("internalState".equals(param(query, "attributeName"))) {
				for (String state : WORKFLOW.keySet().stream().sorted().toArray(String[]::new)) {
					sb.append("<values><id>").append(stateId(state)).append("</id><label>").append(state).append("</label></values>");
				}
			} else if ("internalResolution".equals(param(query, "attributeName")) && param(query, "actionId") == null) {
				for (String[] resolution : RESOLUTIONS) {
					sb.append("<values><id>").append(resolution[0]).append("</id><label>").append(resolution[1]).append("</label></values>");
				}
			}
			if ("resolve".equals(param(query, "actionId")) && "internalResolution".equals(param(query, "attributeName"))) {
				for (String[] resolution : RESOLUTIONS) {
					sb.append("<values><id>").append(resolution[0]).append("</id><label>").append(resolution[1]).append("</label></values>");
				}
			}
			soap(exchange, sb.toString());
		} else if (path.equals("/service/com.ibm.team.repository.common.internal.IRepositoryRemoteService")) {
			comments(exchange, body);
		} else if (path.equals("/service/com.ibm.team.workitem.common.internal.IWorkItemRepositoryService")) {
			saveComments(exchange, body);
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private static final String WORKITEM_REST = "/service/com.ibm.team.workitem.common.internal.rest.IWorkItemRestService";

	private static final String WORKITEM_CONFIG = "/service/com.ibm.team.workitem.service.process.internal.rest.IWorkItemConfigRestService";

	/** The creation factories of the project's work item types. */
	private String factories(Project project) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> type : project.types.entrySet()) {
			sb.append("<oslc:creationFactory><oslc:CreationFactory><dcterms:title>").append(esc(type.getValue()))
					.append("</dcterms:title><oslc:creation rdf:resource=\"").append(getUrl()).append("/oslc/contexts/")
					.append(project.uuid).append("/workitems/").append(type.getKey()).append("\"/><oslc:resourceShape rdf:resource=\"")
					.append(shapeUrl(project, type.getKey())).append("\"/><oslc:resourceType rdf:resource=")
					.append("\"http://open-services.net/ns/cm#ChangeRequest\"/><oslc:usage rdf:resource=\"")
					.append(getUrl()).append("/oslc/types/").append(project.uuid).append("/").append(type.getKey())
					.append("\"/></oslc:CreationFactory></oslc:creationFactory>");
		}
		return sb.toString();
	}

	/** The shape of a work item type: its summary, description and modification date. */
	private void shape(HttpExchange exchange, Project project, String type) throws IOException {
		String url = shapeUrl(project, type);
		rdf(exchange, "<oslc:ResourceShape rdf:about=\"" + url + "\"><dcterms:title>" + esc(project.types.get(type))
				+ "</dcterms:title><oslc:describes rdf:resource=\"http://open-services.net/ns/cm#ChangeRequest\"/>"
				+ property(url, "summary", "Summary", "http://purl.org/dc/terms/title", XML_LITERAL, "Exactly-one", false)
				+ property(url, "description", "Description", "http://purl.org/dc/terms/description", XML_LITERAL, "Zero-or-one", false)
				+ property(url, "modified", "Modified Date", "http://purl.org/dc/terms/modified", "http://www.w3.org/2001/XMLSchema#dateTime",
						"Exactly-one", true)
				+ property(url, "category", "Filed Against", RTC_CM + "filedAgainst", "http://open-services.net/ns/core#Resource",
						"Zero-or-one", false)
				+ property(url, "internalTags", "Tags", "http://purl.org/dc/terms/subject", "http://www.w3.org/2001/XMLSchema#string",
						"Zero-or-one", false)
				+ property(url, LINKS[0], "Related", RTC_CM + LINKS[0], "http://open-services.net/ns/core#Resource", "Zero-or-many", false)
				+ property(url, LINKS[1], "Related Artifacts", RTC_CM + LINKS[1], "http://open-services.net/ns/core#Resource", "Zero-or-many", false)
				+ "</oslc:ResourceShape>");
	}

	private static final String XML_LITERAL = "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral";

	private static String property(String shapeUrl, String id, String title, String definition, String valueType,
			String occurs, boolean readOnly) {
		return "<oslc:property><oslc:Property rdf:about=\"" + shapeUrl + "#" + id + "\"><oslc:name>" + id
				+ "</oslc:name><dcterms:title>" + title + "</dcterms:title>"
				+ ("category".equals(id) ? "<oslc:range rdf:resource=\"" + RTC_CM + "Category\"/>" : "") + "<oslc:propertyDefinition rdf:resource=\"" + definition + "\"/><oslc:valueType rdf:resource=\""
				+ valueType + "\"/><oslc:occurs rdf:resource=\"http://open-services.net/ns/core#" + occurs
				+ "\"/><oslc:readOnly rdf:datatype=\"http://www.w3.org/2001/XMLSchema#boolean\">" + readOnly
				+ "</oslc:readOnly></oslc:Property></oslc:property>";
	}

	/** The work item config service: the project's types (all in one category) and their built-in attributes. */
	private void types(HttpExchange exchange, Project project) throws IOException {
		if (project == null) {
			send(exchange, 404, "text/plain", "no project");
			return;
		}
		StringBuilder sb = new StringBuilder("<value>");
		for (String type : project.types.keySet()) {
			sb.append("<types><id>").append(esc(type)).append("</id><category>").append(project.uuid).append("_category</category></types>");
		}
		sb.append(attribute("summary", "Summary", "mediumHtml")).append(attribute("description", "Description", "html"))
				.append(attribute("modified", "Modified Date", "timestamp")).append(attribute("internalTags", "Tags", "tags"))
				.append(attribute("category", "Filed Against", "category"));
		soap(exchange, sb.append("</value>").toString());
	}

	private static String attribute(String id, String name, String typeId) {
		return "<builtInAttributes><id>" + id + "</id><name>" + name + "</name><typeId>" + typeId + "</typeId><typeName>"
				+ typeId + "</typeName><isEnumeration>false</isEnumeration></builtInAttributes>";
	}

	private void create(HttpExchange exchange, Project project, String type, String body) throws IOException {
		String title = literal(body, "title");
		if (!project.types.containsKey(type) || title == null) {
			send(exchange, 400, "text/plain", "A type and a summary are required");
			return;
		}
		WorkItem workItem = new WorkItem(nextId++, project, type, title);
		String description = literal(body, "description");
		if (description != null) {
			workItem.description = description;
		}
		String tags = literal(body, "subject");
		if (tags != null) {
			workItem.tags = tags;
		}
		workItems.put(workItem.id, workItem);
		exchange.getResponseHeaders().set("Location", workItemUrl(workItem));
		send(exchange, 201, "text/plain", "");
	}

	private void workItem(HttpExchange exchange, String method, WorkItem workItem, String body) throws IOException {
		if (workItem == null) {
			send(exchange, 404, "text/plain", "no such work item");
		} else if ("DELETE".equals(method)) {
			workItems.remove(workItem.id);
			send(exchange, 200, "text/plain", "");
		} else if ("PUT".equals(method)) {
			String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
			if (ifMatch != null && !ifMatch.equals(workItem.etag())) {
				send(exchange, 412, "text/plain", "The work item was modified by another user");
				return;
			}
			String title = literal(body, "title");
			if (title != null) {
				workItem.title = title;
			}
			String description = literal(body, "description");
			if (description != null) {
				workItem.description = description;
			}
			String tags = literal(body, "subject");
			if (tags != null) {
				workItem.tags = tags;
			}
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String link : LINKS) {
				if (body.contains(link) || (rawQuery != null && rawQuery.contains(link))) {
					List<String> targets = new ArrayList<String>();
					Matcher target = Pattern.compile(Pattern.quote(link) + " rdf:resource=\"([^\"]+)\"").matcher(body);
					while (target.find()) {
						targets.add(target.group(1));
					}
					workItem.links.put(link, targets);
				}
			}
			if (body.contains("linktype.attachment.attachment")) {
				workItem.attachments.clear();
				Matcher link = Pattern.compile("linktype\\.attachment\\.attachment rdf:resource=\"([^\"]+)\"").matcher(body);
				while (link.find()) {
					workItem.attachments.add(link.group(1));
				}
			}
			workItem.changed();
			exchange.getResponseHeaders().set("ETag", workItem.etag());
			send(exchange, 200, "text/plain", "");
		} else {
			exchange.getResponseHeaders().set("ETag", workItem.etag());
			rdf(exchange, "<rdf:Description rdf:about=\"" + workItemUrl(workItem) + "\"><rdf:type rdf:resource="
					+ "\"http://open-services.net/ns/cm#ChangeRequest\"/><dcterms:identifier>" + workItem.id
					+ "</dcterms:identifier><dcterms:title rdf:datatype=\"" + XML_LITERAL + "\">" + esc(workItem.title)
					+ "</dcterms:title><dcterms:description rdf:datatype=\"" + XML_LITERAL + "\">" + esc(workItem.description)
					+ "</dcterms:description><dcterms:modified rdf:datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">"
					+ java.time.Instant.ofEpochMilli(workItem.modified) + "</dcterms:modified>"
					+ "<oslc_cmx:project xmlns:oslc_cmx=\"http://open-services.net/ns/cm-x#\" rdf:resource=\"" + getUrl()
					+ "/oslc/projectareas/" + workItem.project.uuid + "\"/><rtc_cm:type xmlns:rtc_cm=\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\""
					+ " rdf:resource=\"" + getUrl() + "/oslc/types/" + workItem.project.uuid + "/" + workItem.type
					+ "\"/><rtc_cm:state xmlns:rtc_cm=\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\" rdf:resource=\"" + getUrl()
					+ "/oslc/workflows/" + workItem.project.uuid + "/states/" + stateId(workItem.status) + "\"/>"
					+ (workItem.resolution == null ? "" : "<rtc_cm:resolution xmlns:rtc_cm=\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\""
							+ " rdf:resource=\"" + getUrl() + "/oslc/workflows/" + workItem.project.uuid + "/resolutions/"
							+ workItem.resolution + "\"/>")
					+ "<dcterms:subject>" + esc(workItem.tags) + "</dcterms:subject>" + links(workItem)
					+ (workItem.category == null ? "" : "<rtc_cm:filedAgainst xmlns:rtc_cm=\"" + RTC_CM + "\" rdf:resource=\""
							+ getUrl() + "/resource/itemOid/com.ibm.team.workitem.Category/" + workItem.category + "\"/>")
					+ attachmentLinks(workItem) + "</rdf:Description>");
		}
	}

	private static String links(WorkItem workItem) {
		StringBuilder sb = new StringBuilder();
		workItem.links.forEach((link, targets) -> targets.forEach(target -> sb.append("<rtc_cm:").append(link)
				.append(" xmlns:rtc_cm=\"").append(RTC_CM).append("\" rdf:resource=\"").append(esc(target)).append("\"/>")));
		return sb.toString();
	}

	/** The time sheet link of a work item, as workItemDTO2 lists it. */
	private static String timeSheet(WorkItem workItem) {
		if (workItem.timeSheet.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<linkTypes><id>com.ibm.team.workitem.linktype.timeSheetEntry</id>");
		for (String[] e : workItem.timeSheet) {
			sb.append("<linkDTOs><target><itemId>").append(e[0]).append("</itemId><timeCode>").append(esc(e[4]))
					.append("</timeCode><timeCodeId>").append(e[3]).append("</timeCodeId><startDate>").append(e[1])
					.append("</startDate><timeSpent>").append(e[2]).append("</timeSpent><creator><userId>").append(esc(e[5]))
					.append("</userId></creator></target></linkDTOs>");
		}
		return sb.append("</linkTypes>").toString();
	}

	/** Parked addLink commands of time sheet entries, applied by updateLinks to the work item the form names. */
	private List<String> pendingTimeSheet = new ArrayList<String>();

	private void timeSheetLinks(String body) {
		pendingTimeSheet = new ArrayList<String>();
		for (String part : body.split("&updateLinks=")) {
			String json = java.net.URLDecoder.decode(part.split("&itemId=")[0], StandardCharsets.UTF_8);
			if (json.contains("\"cmd\":\"addLink\"") && json.contains("timeSheetEntry")) {
				pendingTimeSheet.add(json);
			}
		}
	}

	private static String json(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)\"?").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String stateId(String state) {
		return state.toLowerCase().replace(" ", "");
	}

	private static String attachmentLinks(WorkItem workItem) {
		StringBuilder sb = new StringBuilder();
		for (String url : workItem.attachments) {
			sb.append("<rtc_cm:com.ibm.team.workitem.linktype.attachment.attachment xmlns:rtc_cm=")
					.append("\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\" rdf:resource=\"").append(esc(url)).append("\"/>");
		}
		return sb.toString();
	}

	/** The attachment upload service: stores the (text) file of the multipart body and names it. */
	private void upload(HttpExchange exchange, String body) throws IOException {
		// Only the first file part of the multipart body is stored, as text read as UTF-8 and
		// labelled text/plain whatever the part declares. A binary upload therefore does not come
		// back byte for byte, as it would from a real attachment service.
		Matcher part = Pattern.compile("filename=\"([^\"]*)\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--",
				Pattern.DOTALL).matcher(body);
		if (!part.find()) {
			send(exchange, 400, "text/plain", "no file");
			return;
		}
		String uuid = "_a" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		attachments.put(uuid, new String[] { part.group(1), "text/plain", part.group(2), String.valueOf(System.currentTimeMillis()),
				String.valueOf(attachments.size() + 1) });
		send(exchange, 200, "application/json", "{\"files\":[{\"name\":\"" + part.group(1).replace("\"", "\\\"")
				+ "\",\"uuid\":\"" + uuid + "\",\"url\":\"" + attachmentUrl(uuid) + "\",\"size\":" + part.group(2).length() + "}]}");
	}

	/** An attachment: its description as RDF/XML when that is asked for, else its content; or its deletion. */
	private void attachment(HttpExchange exchange, String method, String uuid) throws IOException {
		String[] a = attachments.get(uuid);
		String accept = exchange.getRequestHeaders().getFirst("Accept");
		if ("DELETE".equals(method)) {
			attachments.remove(uuid);
			send(exchange, 200, "text/plain", "");
		} else if (accept != null && accept.contains("rdf")) {
			String created = java.time.Instant.ofEpochMilli(Long.parseLong(a[3])).toString();
			rdf(exchange, "<rdf:Description rdf:about=\"" + attachmentUrl(uuid) + "\"><rdf:type rdf:resource="
					+ "\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/Attachment\"/><dcterms:title>" + esc(a[0])
					+ "</dcterms:title><dcterms:format>" + a[1] + "</dcterms:format><dcterms:identifier rdf:datatype="
					+ "\"http://www.w3.org/2001/XMLSchema#integer\">" + a[4] + "</dcterms:identifier><dcterms:created rdf:datatype="
					+ "\"http://www.w3.org/2001/XMLSchema#dateTime\">" + created + "</dcterms:created><dcterms:modified rdf:datatype="
					+ "\"http://www.w3.org/2001/XMLSchema#dateTime\">" + created + "</dcterms:modified><rtc_cm:contentLength xmlns:rtc_cm="
					+ "\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\" rdf:datatype=\"http://www.w3.org/2001/XMLSchema#long\">"
					+ a[2].length() + "</rtc_cm:contentLength></rdf:Description>");
		} else {
			send(exchange, 200, a[1], a[2]);
		}
	}

	/** workItem2: the removeLink commands of updateLinks, for attachments of the work item of the item id. */
	private void updateLinks(HttpExchange exchange, Map<String, String> form) throws IOException {
		WorkItem workItem = byItemId(form.get("itemId"));
		if (workItem == null) {
			soap(exchange, "<value><severity>ERROR</severity><message>No such work item</message></value>");
			return;
		}
		String action = form.get("action");
		if (action != null) {
			String[] step = WORKFLOW.get(workItem.status);
			if (step == null || !step[0].equals(action) || !("_s" + workItem.state).equals(form.get("stateId"))) {
				soap(exchange, "<value><severity>ERROR</severity><message>'Save Work Item' failed</message></value>");
				return;
			}
			workItem.status = step[2];
			workItem.resolution = "internalResolution".equals(form.get("attributeIdentifiers")) ? form.get("attributeValues") : null;
		}
		for (String entry : pendingTimeSheet) {
			String timeCodeLabel = json(entry, "timeCode");
			String timeCodeId = workItem.project.timeCodes.entrySet().stream().filter(e -> e.getValue().equals(timeCodeLabel))
					.map(Map.Entry::getKey).findFirst().orElse(timeCodeLabel);
			workItem.timeSheet.add(new String[] { "_t" + UUID.randomUUID().toString().substring(0, 8), json(entry, "startDate"),
					json(entry, "timeSpent"), timeCodeId, timeCodeLabel, sessionUser(exchange) });
		}
		pendingTimeSheet = new ArrayList<String>();
		if ("category".equals(form.get("attributeIdentifiers")) && workItem.project.categories.containsKey(form.get("attributeValues"))) {
			workItem.category = form.get("attributeValues");
		}
		String links = form.get("updateLinks");
		Matcher remove = Pattern.compile("\"cmd\":\"removeLink\".*?\"itemId\":\"([^\"]+)\"").matcher(links == null ? "" : links);
		while (remove.find()) {
			workItem.attachments.remove(attachmentUrl(remove.group(1)));
		}
		workItem.changed();
		soap(exchange, "<value><itemId>" + workItem.itemId + "</itemId></value>");
	}

	private String attachmentUrl(String uuid) {
		return getUrl() + "/resource/itemOid/com.ibm.team.workitem.Attachment/" + uuid;
	}

	/** fetchOrRefreshItems: the comments of the work item whose item id the envelope names. */
	private void comments(HttpExchange exchange, String body) throws IOException {
		Matcher itemId = Pattern.compile("itemId=\"([^\"]+)\"").matcher(body);
		WorkItem workItem = itemId.find() ? byItemId(itemId.group(1)) : null;
		if (workItem == null) {
			send(exchange, 404, "text/plain", "no such work item");
			return;
		}
		StringBuilder sb = new StringBuilder("<value><retrievedItems>");
		for (String[] comment : workItem.comments) {
			sb.append("<internalComments><internalId>").append(comment[0]).append("</internalId><creationDate>")
					.append(java.time.Instant.ofEpochMilli(Long.parseLong(comment[3]))).append("</creationDate><content>")
					.append(esc(comment[1])).append("</content><creator itemId=\"_u").append(esc(comment[2]))
					.append("\"/></internalComments>");
		}
		soap(exchange, sb.append("</retrievedItems></value>").toString());
	}

	/** save: the new comments (nil internal id) of the work item the envelope names, in their creators' names. */
	private void saveComments(HttpExchange exchange, String body) throws IOException {
		Matcher itemId = Pattern.compile("auditable [^>]*itemId=\"([^\"]+)\"").matcher(body);
		WorkItem workItem = itemId.find() ? byItemId(itemId.group(1)) : null;
		if (workItem == null) {
			soap(exchange, "<value><severity>ERROR</severity><message>No such work item</message></value>");
			return;
		}
		Matcher comment = Pattern.compile("<internalComments>(.*?)</internalComments>", Pattern.DOTALL).matcher(body);
		while (comment.find()) {
			String xml = comment.group(1);
			if (!xml.contains("<internalId xsi:nil=\"true\"/>")) {
				continue;
			}
			Matcher content = Pattern.compile("<content>(.*?)</content>", Pattern.DOTALL).matcher(xml);
			Matcher creator = Pattern.compile("<creator itemId=\"_u([^\"]+)\"").matcher(xml);
			workItem.comments.add(new String[] { "_c" + UUID.randomUUID().toString().substring(0, 8),
					content.find() ? unesc(content.group(1)) : "", creator.find() ? creator.group(1) : "",
					String.valueOf(System.currentTimeMillis()) });
		}
		workItem.changed();
		soap(exchange, "<value><itemId>" + workItem.itemId + "</itemId></value>");
	}

	/**
	 * The OSLC query of a project's work items as JSON: oslc.where on dcterms:identifier or the type (rtc_cm:type), the
	 * most recently modified first, oslc.pageSize to a page, page= for the next ones.
	 */
	private void query(HttpExchange exchange, Project project, String rawQuery) throws IOException {
		// Only a dcterms:identifier term or a :type term of oslc.where is read, and oslc.select,
		// oslc.orderBy and any other terms are ignored. Results always come newest first with four
		// fixed properties, unlike a full OSLC query capability, which honours those parameters.
		Map<String, String> params = parseForm(rawQuery);
		String where = params.getOrDefault("oslc.where", "");
		Matcher byId = Pattern.compile("dcterms:identifier=\"?(\\d+)\"?").matcher(where);
		Matcher byType = Pattern.compile(":type=\"([^\"]+)\"").matcher(where);
		String id = byId.find() ? byId.group(1) : null;
		String type = byType.find() ? byType.group(1) : null;
		List<WorkItem> found = new ArrayList<WorkItem>();
		for (WorkItem workItem : workItems.values()) {
			if (workItem.project == project && (id == null || id.equals(String.valueOf(workItem.id)))
					&& (type == null || type.equals(workItem.type))) {
				found.add(workItem);
			}
		}
		found.sort((a, b) -> Long.compare(b.modified, a.modified));
		int pageSize = Integer.parseInt(params.getOrDefault("oslc.pageSize", "100"));
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		int from = Math.min(found.size(), (page - 1) * pageSize);
		int to = Math.min(found.size(), from + pageSize);
		StringBuilder sb = new StringBuilder("{\"oslc:results\":[");
		for (int i = from; i < to; i++) {
			WorkItem workItem = found.get(i);
			sb.append(i > from ? "," : "").append("{\"dcterms:identifier\":\"").append(workItem.id).append("\",\"dcterms:title\":\"")
					.append(workItem.title.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",\"dcterms:modified\":\"")
					.append(java.time.Instant.ofEpochMilli(workItem.modified)).append("\",\"dcterms:type\":\"")
					.append(project.types.get(workItem.type)).append("\"}");
		}
		sb.append("],\"oslc:responseInfo\":{\"oslc:totalCount\":").append(found.size());
		if (to < found.size()) {
			params.put("page", String.valueOf(page + 1));
			StringBuilder next = new StringBuilder(getUrl() + "/oslc/contexts/" + project.uuid + "/workitems?");
			params.forEach((k, v) -> next.append(java.net.URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
					.append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
			sb.append(",\"oslc:nextPage\":\"").append(next.substring(0, next.length() - 1)).append("\"");
		}
		send(exchange, 200, "application/json", sb.append("}}").toString());
	}

	private static final String CM1 = " xmlns:oslc_cm=\"http://open-services.net/xmlns/cm/1.0/\" xmlns:rtc_cm="
			+ "\"http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/\" xmlns:dcterms=\"http://purl.org/dc/terms/\""
			+ " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"";

	/** The shared queries of the project the query expression names (rtc_cm:projectArea="..."). */
	private void queries(HttpExchange exchange, String expression) throws IOException {
		StringBuilder sb = new StringBuilder("<oslc_cm:Collection" + CM1 + ">");
		for (Project project : projects.values()) {
			if (expression != null && expression.contains("\"" + project.uuid + "\"")) {
				for (Map.Entry<String, String[]> q : project.queries.entrySet()) {
					String url = getUrl() + "/oslc/queries/" + q.getKey();
					sb.append("<rtc_cm:Query rdf:about=\"").append(url).append("\"><dcterms:title>").append(esc(q.getValue()[0]))
							.append("</dcterms:title><rtc_cm:results oslc_cm:collref=\"").append(url).append("/rtc_cm:results\"/></rtc_cm:Query>");
				}
			}
		}
		send(exchange, 200, "application/xml", sb.append("</oslc_cm:Collection>").toString());
	}

	/** The work items a shared query finds, as OSLC CM 1.0 change requests. */
	private void queryResults(HttpExchange exchange, String queryId) throws IOException {
		StringBuilder sb = new StringBuilder("<oslc_cm:Collection" + CM1 + ">");
		for (WorkItem workItem : workItems.values()) {
			String[] q = workItem.project.queries.get(queryId);
			if (q != null && q[1].equals(workItem.type)) {
				sb.append("<oslc_cm:ChangeRequest rdf:about=\"").append(workItemUrl(workItem)).append("\"><dcterms:title>")
						.append(esc(workItem.title)).append("</dcterms:title><dcterms:identifier>").append(workItem.id)
						.append("</dcterms:identifier><dcterms:type rdf:resource=\"").append(getUrl()).append("/oslc/types/")
						.append(workItem.project.uuid).append("/").append(workItem.type).append("\"/><dcterms:modified>")
						.append(java.time.Instant.ofEpochMilli(workItem.modified)).append("</dcterms:modified></oslc_cm:ChangeRequest>");
			}
		}
		send(exchange, 200, "application/xml", sb.append("</oslc_cm:Collection>").toString());
	}

	private WorkItem byItemId(String itemId) {
		for (WorkItem workItem : workItems.values()) {
			if (workItem.itemId.equals(itemId)) {
				return workItem;
			}
		}
		return null;
	}

	private String workItemUrl(WorkItem workItem) {
		return getUrl() + "/resource/itemName/com.ibm.team.workitem.WorkItem/" + workItem.id;
	}

	private String shapeUrl(Project project, String type) {
		return getUrl() + "/oslc/context/" + project.uuid + "/shapes/workitems/" + type;
	}

	/**
	 * The value of the Dublin Core terms element of the given local name, under whatever prefix the body binds: the
	 * content as sent for rdf:parseType="Literal" (the markup of a summary or description stays), else its text, which
	 * an XML parser unescapes (an XML literal sent with rdf:datatype, a string).
	 */
	private static String literal(String body, String localName) {
		Matcher prefix = Pattern.compile("xmlns:(\\w+)=\"http://purl.org/dc/terms/\"").matcher(body);
		while (prefix.find()) {
			Matcher m = Pattern.compile("<" + prefix.group(1) + ":" + localName + "(\\s[^>]*)?>(.*?)</" + prefix.group(1) + ":"
					+ localName + ">", Pattern.DOTALL).matcher(body);
			if (m.find()) {
				return m.group(1) != null && m.group(1).contains("parseType=\"Literal\"") ? m.group(2) : unesc(m.group(2));
			}
		}
		return null;
	}

	private static String unesc(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	private void login(HttpExchange exchange, Map<String, String> form, String next) throws IOException {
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
		exchange.getResponseHeaders().set("Location", next);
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
				+ "</oslc:QueryCapability></oslc:queryCapability>" + factories(project)
				+ "</oslc:Service></oslc:service></oslc:ServiceProvider>");
	}

	/** The users whose id or name holds the search term, as the admin service's SOAP-style reply. */
	private void contributors(HttpExchange exchange, String term) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> user : names.entrySet()) {
			String id = user.getKey();
			if (term == null || matches(term, id) || matches(term, user.getValue())) {
				sb.append("<elements><itemId>_u").append(esc(id)).append("</itemId><stateId>_s").append(esc(id))
						.append("</stateId><archived>false</archived><emailAddress>").append(esc(id))
						.append("@example.org</emailAddress><name>").append(esc(user.getValue())).append("</name><userId>")
						.append(esc(id)).append("</userId></elements>");
			}
		}
		soap(exchange, "<value>" + sb + "</value>");
	}

	/** A term with '*' wildcards matches the whole text (ignoring case); a term without any is contained in it (ignoring case). */
	private static boolean matches(String term, String text) {
		if (!term.contains("*")) {
			return text.toLowerCase().contains(term.toLowerCase());
		}
		String regex = ("\\Q" + term + "\\E").replace("*", "\\E.*\\Q");
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).matches();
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
