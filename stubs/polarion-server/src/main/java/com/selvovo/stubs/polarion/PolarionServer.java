/*
 * Stand-in for a Polarion ALM server, for tests on this machine: it listens on a free loopback port and answers the
 * SOAP 1.1 calls of the SessionWebService, TrackerWebService and ProjectWebService under /polarion/ws/services/, plus
 * HTTP GET (basic auth) of attachment content. It keeps users, projects, work item types with their custom fields,
 * enumerations and workflow actions, and work items with comments, assignees, hyperlinks, linked work items and
 * attachments in memory: what is created can be read back, queried, updated and deleted.
 */
package com.selvovo.stubs.polarion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PolarionServer implements AutoCloseable {

	static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	static final String TRACKER_IMPL = "http://ws.polarion.com/TrackerWebService-impl";

	static final String PROJECT_IMPL = "http://ws.polarion.com/ProjectWebService-impl";

	static final String TRACKER_TYPES = "http://ws.polarion.com/TrackerWebService-types";

	static final String PROJECT_TYPES = "http://ws.polarion.com/ProjectWebService-types";

	static final String TYPES = "http://ws.polarion.com/types";

	static final String TRACKER = "http://ws.polarion.com/TrackerWebService";

	static final String SESSION = "http://ws.polarion.com/session";

	private static final String PREFIXES = " xmlns:t=\"" + TRACKER_TYPES + "\" xmlns:p=\"" + PROJECT_TYPES
			+ "\" xmlns:y=\"" + TYPES + "\" xmlns:w=\"" + TRACKER + "\"";

	private static final DateTimeFormatter DATE_TIMES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
			.withZone(ZoneOffset.UTC);

	private static final String ROOT_GROUP = "subterra:data-service:objects:/default/${ProjectGroup}";

	static final class User {
		final String id;
		final String name;
		final String email;
		final String password;

		User(String id, String name, String email, String password) {
			this.id = id;
			this.name = name;
			this.email = email;
			this.password = password;
		}
	}

	/** An option of an enumeration (work item types, statuses, priorities, link roles, ...). */
	static final class Option {
		final String id;
		final String name;
		final Map<String, String> properties = new LinkedHashMap<>();

		Option(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A custom field of a work item type: its Polarion type name ("xsd:string", "tns:EnumOptionId", ...). */
	static final class CustomField {
		final String id;
		final String name;
		final String type;
		final String enumId;

		CustomField(String id, String name, String type, String enumId) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.enumId = enumId;
		}
	}

	/** A workflow action: the statuses it starts from, the one it reaches, the fields it needs and clears. */
	static final class Action {
		final String id;
		final String name;
		final List<String> from;
		final String to;
		final List<String> required;
		final List<String> cleared;

		Action(String id, String name, List<String> from, String to, List<String> required, List<String> cleared) {
			this.id = id;
			this.name = name;
			this.from = from;
			this.to = to;
			this.required = required;
			this.cleared = cleared;
		}
	}

	public final class Project {
		final String id;
		final String name;
		final Map<String, List<Option>> enums = new LinkedHashMap<>();
		final Map<String, List<CustomField>> customFields = new LinkedHashMap<>();
		final Map<String, List<Action>> workflows = new LinkedHashMap<>();
		int next = 1;

		Project(String id, String name) {
			this.id = id;
			this.name = name;
		}

		/** Adds a work item type; its workflow starts in the first status of the "status" enumeration. */
		public Project type(String id, String name) {
			enums.computeIfAbsent("type", k -> new ArrayList<>()).add(new Option(id, name));
			return this;
		}

		/** Adds an option to an enumeration ("status", "priority", "hyperlink-role", a custom one, ...). */
		public Project option(String enumId, String id, String name, String... properties) {
			Option option = new Option(id, name);
			for (int i = 0; i + 1 < properties.length; i += 2) {
				option.properties.put(properties[i], properties[i + 1]);
			}
			enums.computeIfAbsent(enumId, k -> new ArrayList<>()).add(option);
			return this;
		}

		public Project customField(String type, String id, String name, String polarionType, String enumId) {
			customFields.computeIfAbsent(type, k -> new ArrayList<>()).add(new CustomField(id, name, polarionType,
					enumId));
			return this;
		}

		public Project action(String type, String id, String name, String from, String to, String required,
				String cleared) {
			workflows.computeIfAbsent(type, k -> new ArrayList<>()).add(new Action(id, name, split(from), to,
					split(required), split(cleared)));
			return this;
		}

		String uri() {
			return "subterra:data-service:objects:/default/" + id + "${Project}" + id;
		}
	}

	static final class Attachment {
		final String id;
		final String fileName;
		final String title;
		final byte[] content;
		final String author;
		final Instant updated;

		Attachment(String id, String fileName, String title, byte[] content, String author, Instant updated) {
			this.id = id;
			this.fileName = fileName;
			this.title = title;
			this.content = content;
			this.author = author;
			this.updated = updated;
		}
	}

	static final class WorkItem {
		final Project project;
		final String id;
		final String type;
		final Map<String, String> values = new LinkedHashMap<>();
		final Map<String, String> customValues = new LinkedHashMap<>();
		final List<String[]> comments = new ArrayList<>();
		final List<String> assignees = new ArrayList<>();
		final List<String[]> hyperlinks = new ArrayList<>();
		final List<String[]> links = new ArrayList<>();
		final List<Attachment> attachments = new ArrayList<>();
		String author;
		Instant created;
		Instant updated;

		WorkItem(Project project, String id, String type) {
			this.project = project;
			this.id = id;
			this.type = type;
		}

		String uri() {
			return "subterra:data-service:objects:/default/" + project.id + "${WorkItem}" + id;
		}
	}

	/** A SOAP fault to answer with. */
	static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;

	private final Map<String, User> users = new LinkedHashMap<>();

	private final Map<String, Project> projects = new LinkedHashMap<>();

	private final Map<String, WorkItem> workItems = new LinkedHashMap<>();

	private final Map<String, String> sessions = new LinkedHashMap<>();

	private Instant lastChange = Instant.EPOCH;

	private int nextId = 1;

	public PolarionServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The location a repository setting points the connector at. */
	public String uri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/polarion";
	}

	public synchronized void addUser(String id, String name, String email, String password) {
		users.put(id, new User(id, name, email, password));
	}

	public synchronized Project addProject(String id, String name) {
		Project project = new Project(id, name);
		projects.put(id, project);
		return project;
	}

	/** Ends every session, as a server restart or session time-out does. */
	public synchronized void endSessions() {
		sessions.clear();
	}

	/** Deletes a work item as another client would. */
	public synchronized void deleteWorkItem(String id) {
		workItems.remove(id);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (exchange.getRequestMethod().equals("GET") && path.startsWith("/polarion/wi-attachment/")) {
				attachmentContent(exchange, path);
			} else if (exchange.getRequestMethod().equals("POST") && path.startsWith("/polarion/ws/services/")) {
				soap(exchange, path.substring("/polarion/ws/services/".length()));
			} else {
				send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private void attachmentContent(HttpExchange exchange, String path) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		User user = null;
		if (header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
					.split(":", 2);
			user = users.get(credentials[0]);
			if (user != null && (credentials.length < 2 || !user.password.equals(credentials[1]))) {
				user = null;
			}
		}
		if (user == null) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Polarion\"");
			send(exchange, 401, "text/plain", new byte[0]);
			return;
		}
		String[] parts = path.substring("/polarion/wi-attachment/".length()).split("/");
		WorkItem item = parts.length == 4 ? workItems.get(parts[1]) : null;
		Attachment attachment = item == null ? null
				: item.attachments.stream().filter(a -> a.id.equals(parts[2])).findFirst().orElse(null);
		if (attachment == null || !attachment.fileName.equals(URLDecoder.decode(parts[3], StandardCharsets.UTF_8))) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/octet-stream", attachment.content);
		}
	}

	private void soap(HttpExchange exchange, String service) throws IOException {
		Element body;
		Element header;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
			header = child(envelope, "Header");
			body = children(child(envelope, "Body")).get(0);
		} catch (Exception e) {
			fault(exchange, "soapenv:Client", "Unreadable request: " + e.getMessage());
			return;
		}
		try {
			String operation = body.getLocalName();
			if (service.equals("SessionWebService") && operation.equals("LogIn")) {
				User user = users.get(text(body, "userName"));
				if (user == null || !user.password.equals(text(body, "password"))) {
					throw new Fault("soapenv:Server.generalException", "Authentication failed: Invalid user name or password");
				}
				String session = UUID.randomUUID().toString();
				sessions.put(session, user.id);
				respond(exchange, "<ns1:sessionID xmlns:ns1=\"" + SESSION + "\">" + session + "</ns1:sessionID>",
						"<LogInResponse/>");
				return;
			}
			String session = header == null || child(header, "sessionID") == null ? null
					: child(header, "sessionID").getTextContent();
			String user = sessions.get(session);
			if (user == null) {
				throw new Fault("soapenv:Server.generalException", "Not authorized: no valid session");
			}
			String result;
			if (service.equals("ProjectWebService")) {
				result = project(operation, body);
			} else if (service.equals("TrackerWebService")) {
				result = tracker(operation, body, user);
			} else {
				throw new Fault("soapenv:Server.userException", "No such service " + service);
			}
			respond(exchange, "", result);
		} catch (Fault e) {
			fault(exchange, e.code, e.getMessage());
		} catch (RuntimeException e) {
			fault(exchange, "soapenv:Server.userException", e.toString());
		}
	}

	// ProjectWebService

	private String project(String operation, Element body) {
		switch (operation) {
		case "getUser": {
			User user = users.get(text(body, "userID"));
			return "<getUserResponse>" + (user == null ? "<getUserReturn xmlns=\"" + PROJECT_IMPL + "\" unresolvable=\"true\"/>"
					: userXml("getUserReturn", PROJECT_IMPL, user)) + "</getUserResponse>";
		}
		case "getUsers":
			return "<getUsersResponse>" + users.values().stream().map(u -> userXml("getUsersReturn", PROJECT_IMPL, u))
					.collect(Collectors.joining()) + "</getUsersResponse>";
		case "getRootProjectGroup":
			return "<getRootProjectGroupResponse><getRootProjectGroupReturn xmlns=\"" + PROJECT_IMPL + "\" uri=\""
					+ esc(ROOT_GROUP) + "\"/></getRootProjectGroupResponse>";
		case "getDeepContainedProjects": {
			if (!ROOT_GROUP.equals(text(body, "projectGroupURI"))) {
				throw new Fault("soapenv:Server.userException", "UnresolvableObjectException: " + text(body, "projectGroupURI"));
			}
			StringBuilder xml = new StringBuilder("<getDeepContainedProjectsResponse>");
			for (Project project : projects.values()) {
				xml.append("<getDeepContainedProjectsReturn xmlns=\"" + PROJECT_IMPL + "\"" + PREFIXES + " uri=\"")
						.append(esc(project.uri())).append("\"><p:id>").append(esc(project.id)).append("</p:id><p:name>")
						.append(esc(project.name)).append("</p:name></getDeepContainedProjectsReturn>");
			}
			return xml.append("</getDeepContainedProjectsResponse>").toString();
		}
		default:
			throw new Fault("soapenv:Server.userException", "No such operation " + operation);
		}
	}

	private String userXml(String element, String namespace, User user) {
		return "<" + element + (namespace == null ? "" : " xmlns=\"" + namespace + "\"") + PREFIXES + " uri=\""
				+ esc("subterra:data-service:objects:/default/${User}" + user.id) + "\"><p:id>" + esc(user.id)
				+ "</p:id><p:name>" + esc(user.name) + "</p:name><p:email>" + esc(user.email) + "</p:email></" + element
				+ ">";
	}

	// TrackerWebService

	private String tracker(String operation, Element body, String user) {
		switch (operation) {
		case "getWorkItemById": {
			WorkItem item = workItems.get(text(body, "workItemId"));
			if (item != null && !item.project.id.equals(text(body, "projectId"))) {
				item = null;
			}
			return "<getWorkItemByIdResponse>" + workItemXml("getWorkItemByIdReturn", item, null)
					+ "</getWorkItemByIdResponse>";
		}
		case "getWorkItemByUri":
			return "<getWorkItemByUriResponse>" + workItemXml("getWorkItemByUriReturn", byUri(text(body, "uri")), null)
					+ "</getWorkItemByUriResponse>";
		case "queryWorkItems": {
			Predicate<WorkItem> query = query(text(body, "query"));
			List<String> fields = children(body).stream().filter(e -> e.getLocalName().equals("fields"))
					.map(Node::getTextContent).collect(Collectors.toList());
			// The sort argument of queryWorkItems is never read: results always come in ascending
			// order of last update. The fields list only decides whether a title is sent, while
			// the real server fills in the fields asked for.
			return "<queryWorkItemsResponse>" + workItems.values().stream().filter(query)
					.sorted(Comparator.comparing((WorkItem w) -> w.updated))
					.map(w -> workItemXml("queryWorkItemsReturn", w, fields)).collect(Collectors.joining())
					+ "</queryWorkItemsResponse>";
		}
		case "createWorkItem":
			return "<createWorkItemResponse><createWorkItemReturn xmlns=\"" + TRACKER_IMPL + "\">"
					+ esc(create(child(body, "content"), user).uri()) + "</createWorkItemReturn></createWorkItemResponse>";
		case "updateWorkItem": {
			Element content = child(body, "content");
			WorkItem item = existing(content.getAttribute("uri"));
			apply(item, content);
			touch(item);
			return "<updateWorkItemResponse/>";
		}
		case "addAssignee":
		case "removeAssignee": {
			WorkItem item = existing(text(body, "workitemURI"));
			String assignee = text(body, "assigneeId");
			if (!users.containsKey(assignee)) {
				throw new Fault("soapenv:Server.userException", "UnresolvableObjectException: user " + assignee);
			}
			boolean changed = operation.equals("addAssignee")
					? !item.assignees.contains(assignee) && item.assignees.add(assignee)
					: item.assignees.remove(assignee);
			if (changed) {
				touch(item);
			}
			return "<" + operation + "Response/>";
		}
		case "addHyperlink":
		case "removeHyperlink": {
			WorkItem item = existing(text(body, "workitemURI"));
			String url = text(body, "url");
			boolean done;
			if (operation.equals("addHyperlink")) {
				String role = text(child(body, "role"), "id");
				option(item.project, "hyperlink-role", role);
				done = item.hyperlinks.add(new String[] { role, url });
			} else {
				done = item.hyperlinks.removeIf(h -> h[1].equals(url));
			}
			touch(item);
			return bool(operation, done);
		}
		case "addLinkedItem":
		case "removeLinkedItem": {
			WorkItem source = existing(text(body, "workitemURI"));
			WorkItem target = existing(text(body, "linkedWorkitemURI"));
			String role = text(child(body, "role"), "id");
			option(source.project, "workitem-link-role", role);
			boolean done = operation.equals("addLinkedItem")
					? source.links.stream().noneMatch(l -> l[0].equals(role) && l[1].equals(target.id))
							&& source.links.add(new String[] { role, target.id })
					: source.links.removeIf(l -> l[0].equals(role) && l[1].equals(target.id));
			touch(source);
			return bool(operation, done);
		}
		case "createComment":
		case "createCommentNew": {
			String parent = text(body, operation.equals("createComment") ? "workitemURI" : "parentURI");
			WorkItem item = existing(parent.contains("${Comment}")
					? parent.substring(0, parent.indexOf("#")).replace("${Comment}", "$")
					: parent);
			Element content = child(body, "content");
			item.comments.add(new String[] { "C" + nextId++, user, DATE_TIMES.format(now()), text(content, "type"),
					text(content, "content"), parent.contains("${Comment}") ? parent : null });
			touch(item);
			return "<" + operation + "Response xmlns=\"" + TRACKER_IMPL + "\"/>";
		}
		case "createAttachment": {
			WorkItem item = existing(text(body, "workItemUri"));
			item.attachments.add(new Attachment(String.valueOf(nextId++), text(body, "fileName"), text(body, "title"),
					Base64.getMimeDecoder().decode(text(body, "data")), user, now()));
			touch(item);
			return "<createAttachmentResponse/>";
		}
		case "deleteAttachment": {
			WorkItem item = existing(text(body, "workItemUri"));
			String id = text(body, "id");
			if (!item.attachments.removeIf(a -> a.id.equals(id))) {
				throw new Fault("soapenv:Server.userException", "UnresolvableObjectException: attachment " + id);
			}
			touch(item);
			return "<deleteAttachmentResponse/>";
		}
		case "getAvailableActions": {
			WorkItem item = existing(text(body, "workitemURI"));
			StringBuilder xml = new StringBuilder("<getAvailableActionsResponse>");
			for (Action action : available(item)) {
				xml.append("<getAvailableActionsReturn xmlns=\"" + TRACKER_IMPL + "\"" + PREFIXES + "><t:actionId>")
						.append(esc(action.id)).append("</t:actionId><t:actionName>").append(esc(action.name))
						.append("</t:actionName><t:cleanedFeatures>").append(items(action.cleared))
						.append("</t:cleanedFeatures><t:nativeActionId>").append(esc(action.id))
						.append("</t:nativeActionId><t:requiredFeatures>").append(items(action.required))
						.append("</t:requiredFeatures><t:targetStatus><t:id>").append(esc(action.to))
						.append("</t:id></t:targetStatus></getAvailableActionsReturn>");
			}
			return xml.append("</getAvailableActionsResponse>").toString();
		}
		case "performWorkflowAction": {
			WorkItem item = existing(text(body, "workitemURI"));
			String actionId = text(body, "actionId");
			Action action = available(item).stream().filter(a -> a.id.equals(actionId)).findFirst()
					.orElseThrow(() -> new Fault("soapenv:Server.userException",
							"Action " + actionId + " is not available for " + item.id));
			// Only required and cleared fields are honoured. Other workflow conditions and
			// functions of the real server are not run, and the action always just sets the target
			// status.
			for (String field : action.required) {
				if (!item.values.containsKey(field) && !item.customValues.containsKey(field)) {
					throw new Fault("soapenv:Server.userException", "Field " + field + " is required by " + actionId);
				}
			}
			action.cleared.forEach(item.values::remove);
			item.values.put("status", action.to);
			touch(item);
			return "<performWorkflowActionResponse/>";
		}
		case "getDefinedCustomFieldTypes": {
			Project project = project(text(body, "projectId"));
			StringBuilder xml = new StringBuilder("<getDefinedCustomFieldTypesResponse>");
			for (CustomField field : project.customFields.getOrDefault(text(body, "typeId"), List.of())) {
				xml.append("<getDefinedCustomFieldTypesReturn xmlns=\"" + TRACKER_IMPL + "\"" + PREFIXES + "><t:id>")
						.append(esc(field.id)).append("</t:id><t:name>").append(esc(field.name))
						.append("</t:name><t:required>false</t:required><t:type>").append(esc(field.type))
						.append("</t:type>")
						.append(field.enumId == null ? "" : "<t:enumId>" + esc(field.enumId) + "</t:enumId>")
						.append("</getDefinedCustomFieldTypesReturn>");
			}
			return xml.append("</getDefinedCustomFieldTypesResponse>").toString();
		}
		case "getAllEnumOptionsForKey":
		case "getEnumOptionsForKeyWithControl":
		case "getAllEnumOptionsForId":
		case "getEnumOptionsForIdWithControl": {
			// The control URI of the WithControl variants is not read, so a dependent enumeration
			// always lists all of its options here.
			Project project = project(text(body, "projectID"));
			String key = text(body, operation.contains("ForKey") ? "key" : operation.contains("WithControl") ? "enumID" : "enumId");
			CustomField custom = operation.contains("ForKey") ? project.customFields.values().stream()
					.flatMap(List::stream).filter(f -> f.id.equals(key)).findFirst().orElse(null) : null;
			String enumId = custom != null && custom.enumId != null ? custom.enumId : key;
			StringBuilder xml = new StringBuilder("<" + operation + "Response>");
			for (Option option : project.enums.getOrDefault(enumId, List.of())) {
				xml.append(optionXml(operation + "Return", option));
			}
			return xml.append("</" + operation + "Response>").toString();
		}
		default:
			throw new Fault("soapenv:Server.userException", "No such operation " + operation);
		}
	}

	private WorkItem create(Element content, String user) {
		Project project = project(text(child(content, "project"), "id"));
		String type = text(child(content, "type"), "id");
		option(project, "type", type);
		WorkItem item = new WorkItem(project, project.id + "-" + project.next++, type);
		item.author = user;
		item.created = now();
		List<Option> statuses = project.enums.getOrDefault("status", List.of());
		if (!statuses.isEmpty()) {
			item.values.put("status", statuses.get(0).id);
		}
		apply(item, content);
		if (!item.values.containsKey("title")) {
			throw new Fault("soapenv:Server.userException", "Field title is required");
		}
		item.updated = item.created;
		workItems.put(item.id, item);
		return item;
	}

	/** Takes over the fields an updateWorkItem/createWorkItem content carries. */
	private void apply(WorkItem item, Element content) {
		for (Element field : children(content)) {
			String name = field.getLocalName();
			switch (name) {
			case "title":
			case "dueDate":
				item.values.put(name, field.getTextContent());
				break;
			case "description":
				item.values.put(name, text(field, "type") + "\n" + text(field, "content"));
				break;
			case "priority":
			case "severity":
			case "status":
			case "resolution":
				item.values.put(name, option(item.project, name, text(field, "id")).id);
				break;
			case "author":
				if (!users.containsKey(text(field, "id"))) {
					throw new Fault("soapenv:Server.userException", "UnresolvableObjectException: user " + text(field, "id"));
				}
				item.author = text(field, "id");
				break;
			case "customFields":
				for (Element custom : children(field)) {
					item.customValues.put(text(custom, "key"), serialize(child(custom, "value")));
				}
				break;
			default:
				// project, type, id and the lists kept by their own calls
			}
		}
	}

	private Option option(Project project, String enumId, String id) {
		return project.enums.getOrDefault(enumId, List.of()).stream().filter(o -> o.id.equals(id)).findFirst()
				.orElseThrow(() -> new Fault("soapenv:Server.userException",
						"UnresolvableObjectException: no option " + id + " in " + enumId));
	}

	private List<Action> available(WorkItem item) {
		return item.project.workflows.getOrDefault(item.type, List.of()).stream()
				.filter(a -> a.from.contains(item.values.get("status"))).collect(Collectors.toList());
	}

	/** Understands Lucene terms joined by AND: {@code field:value}, with project.id, id, type, status, title, ... */
	private Predicate<WorkItem> query(String text) {
		Predicate<WorkItem> result = w -> true;
		// Only field:value terms joined by AND are understood. OR, NOT, wildcards, ranges and
		// brackets of the real Lucene query syntax either fault as unparsable here or are compared
		// as literal text, so they match nothing.
		for (String term : text.trim().split("\\s+AND\\s+")) {
			int colon = term.indexOf(':');
			if (colon <= 0 || colon == term.length() - 1) {
				throw new Fault("soapenv:Server.userException",
						"com.polarion.subterra.index.QueryIndexException: Failed to parse query: (" + text + ")");
			}
			String field = term.substring(0, colon);
			String value = term.substring(colon + 1).replaceAll("^\"|\"$", "");
			Predicate<WorkItem> condition;
			switch (field) {
			case "project.id":
				condition = w -> w.project.id.equals(value);
				break;
			case "id":
				condition = w -> w.id.equals(value);
				break;
			case "type":
				condition = w -> w.type.equals(value);
				break;
			case "title":
				// A title term matches any case-insensitive substring of the title here, where the
				// real index matches whole words.
				condition = w -> w.values.getOrDefault("title", "").toLowerCase().contains(value.toLowerCase());
				break;
			default:
				// Other fields are compared for exact equality only with the plain values this
				// class keeps. Custom fields, author and assignees can't be searched here, unlike
				// on the real server.
				condition = w -> value.equals(w.values.get(field));
			}
			result = result.and(condition);
		}
		return result;
	}

	private String workItemXml(String element, WorkItem item, List<String> fields) {
		if (item == null) {
			return "<" + element + " xmlns=\"" + TRACKER_IMPL + "\" unresolvable=\"true\"/>";
		}
		StringBuilder xml = new StringBuilder("<" + element + " xmlns=\"" + TRACKER_IMPL + "\"" + PREFIXES + " uri=\""
				+ esc(item.uri()) + "\" unresolvable=\"false\"><t:id>" + esc(item.id) + "</t:id>");
		xml.append("<t:project uri=\"").append(esc(item.project.uri())).append("\"><p:id>").append(esc(item.project.id))
				.append("</p:id><p:name>").append(esc(item.project.name)).append("</p:name></t:project>");
		xml.append("<t:type><t:id>").append(esc(item.type)).append("</t:id></t:type>");
		if (fields != null) {
			return xml.append(wanted(fields, "title") ? "<t:title>" + esc(item.values.get("title")) + "</t:title>" : "")
					.append("<t:updated>").append(DATE_TIMES.format(item.updated)).append("</t:updated></")
					.append(element).append(">").toString();
		}
		if (item.author != null) {
			xml.append(userXml("t:author", null, users.get(item.author)));
		}
		if (!item.customValues.isEmpty()) {
			xml.append("<t:customFields>");
			item.customValues.forEach((key, value) -> xml.append("<t:Custom><t:key>").append(esc(key))
					.append("</t:key>").append(value).append("</t:Custom>"));
			xml.append("</t:customFields>");
		}
		if (!item.comments.isEmpty()) {
			xml.append("<t:comments>");
			for (String[] comment : item.comments) {
				xml.append("<t:Comment><t:id>").append(comment[0]).append("</t:id>")
						.append(userXml("t:author", null, users.get(comment[1]))).append("<t:created>")
						.append(comment[2]).append("</t:created><t:text><y:type>").append(esc(comment[3]))
						.append("</y:type><y:content>").append(esc(comment[4])).append("</y:content></t:text>")
						.append(comment[5] == null ? "" : "<t:parentCommentURI>" + esc(comment[5]) + "</t:parentCommentURI>")
						.append("</t:Comment>");
			}
			xml.append("</t:comments>");
		}
		if (!item.assignees.isEmpty()) {
			xml.append("<t:assignee>");
			item.assignees.forEach(a -> xml.append(userXml("p:User", null, users.get(a))));
			xml.append("</t:assignee>");
		}
		xml.append("<t:created>").append(DATE_TIMES.format(item.created)).append("</t:created>");
		String description = item.values.get("description");
		if (description != null) {
			int split = description.indexOf('\n');
			xml.append("<t:description><y:type>").append(esc(description.substring(0, split)))
					.append("</y:type><y:content>").append(esc(description.substring(split + 1)))
					.append("</y:content></t:description>");
		}
		for (String name : List.of("dueDate", "priority", "resolution", "severity", "status", "title")) {
			String value = item.values.get(name);
			if (value == null) {
				continue;
			}
			boolean isOption = !name.equals("dueDate") && !name.equals("title");
			xml.append("<t:").append(name).append('>').append(isOption ? "<t:id>" + esc(value) + "</t:id>" : esc(value))
					.append("</t:").append(name).append('>');
		}
		xml.append("<t:updated>").append(DATE_TIMES.format(item.updated)).append("</t:updated>");
		appendLinks(xml, "linkedWorkItems", item.links);
		List<String[]> derived = new ArrayList<>();
		for (WorkItem other : workItems.values()) {
			other.links.stream().filter(l -> l[1].equals(item.id)).forEach(l -> derived.add(new String[] { l[0], other.id }));
		}
		appendLinks(xml, "linkedWorkItemsDerived", derived);
		if (!item.hyperlinks.isEmpty()) {
			xml.append("<t:hyperlinks>");
			item.hyperlinks.forEach(h -> xml.append("<t:Hyperlink><t:role><t:id>").append(esc(h[0]))
					.append("</t:id></t:role><t:uri>").append(esc(h[1])).append("</t:uri></t:Hyperlink>"));
			xml.append("</t:hyperlinks>");
		}
		if (!item.attachments.isEmpty()) {
			xml.append("<t:attachments>");
			for (Attachment attachment : item.attachments) {
				xml.append("<t:Attachment><t:id>").append(attachment.id).append("</t:id>")
						.append(userXml("t:author", null, users.get(attachment.author))).append("<t:fileName>")
						.append(esc(attachment.fileName)).append("</t:fileName><t:length>")
						.append(attachment.content.length).append("</t:length><t:title>").append(esc(attachment.title))
						.append("</t:title><t:updated>").append(DATE_TIMES.format(attachment.updated))
						.append("</t:updated><t:url>").append(esc(uri() + "/wi-attachment/" + item.project.id + "/"
								+ item.id + "/" + attachment.id + "/" + URLEncoder.encode(attachment.fileName,
										StandardCharsets.UTF_8).replace("+", "%20")))
						.append("</t:url></t:Attachment>");
			}
			xml.append("</t:attachments>");
		}
		return xml.append("</").append(element).append('>').toString();
	}

	private void appendLinks(StringBuilder xml, String element, List<String[]> links) {
		if (links.isEmpty()) {
			return;
		}
		xml.append("<t:").append(element).append('>');
		for (String[] link : links) {
			WorkItem target = workItems.get(link[1]);
			if (target != null) {
				xml.append("<t:LinkedWorkItem><t:role><t:id>").append(esc(link[0])).append("</t:id></t:role><t:workItemURI>")
						.append(esc(target.uri())).append("</t:workItemURI></t:LinkedWorkItem>");
			}
		}
		xml.append("</t:").append(element).append('>');
	}

	private String optionXml(String element, Option option) {
		StringBuilder xml = new StringBuilder("<" + element + " xmlns=\"" + TRACKER_IMPL + "\"" + PREFIXES + "><t:id>"
				+ esc(option.id) + "</t:id><t:name>" + esc(option.name) + "</t:name><t:properties>");
		option.properties.forEach((k, v) -> xml.append("<y:property><y:key>").append(esc(k)).append("</y:key><y:value>")
				.append(esc(v)).append("</y:value></y:property>"));
		return xml.append("</t:properties></" + element + ">").toString();
	}

	private static String items(List<String> items) {
		return items.stream().map(i -> "<w:item>" + esc(i) + "</w:item>").collect(Collectors.joining());
	}

	private static String bool(String operation, boolean value) {
		return "<" + operation + "Response><" + operation + "Return xmlns=\"" + TRACKER_IMPL + "\">" + value + "</"
				+ operation + "Return></" + operation + "Response>";
	}

	private Project project(String id) {
		Project project = projects.get(id);
		if (project == null) {
			throw new Fault("soapenv:Server.userException", "UnresolvableObjectException: project " + id);
		}
		return project;
	}

	private WorkItem byUri(String uri) {
		return uri == null ? null : workItems.values().stream().filter(w -> w.uri().equals(uri)).findFirst().orElse(null);
	}

	private WorkItem existing(String uri) {
		WorkItem item = byUri(uri);
		if (item == null) {
			throw new Fault("soapenv:Server.userException", "com.polarion.platform.persistence.UnresolvableObjectException: " + uri);
		}
		return item;
	}

	private Instant now() {
		Instant now = Instant.now();
		lastChange = now.isAfter(lastChange) ? now : lastChange.plusMillis(1);
		return lastChange;
	}

	private void touch(WorkItem item) {
		item.updated = now();
	}

	private static boolean wanted(List<String> fields, String name) {
		return fields.stream().anyMatch(f -> f.equals(name) || f.startsWith(name + "."));
	}

	private static List<String> split(String list) {
		return list == null || list.isEmpty() ? List.of() : List.of(list.split(","));
	}

	private static Element child(Element element, String localName) {
		if (element == null) {
			return null;
		}
		return children(element).stream().filter(e -> localName.equals(e.getLocalName())).findFirst().orElse(null);
	}

	private static String text(Element element, String localName) {
		Element child = child(element, localName);
		return child == null ? null : child.getTextContent();
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static String serialize(Element element) {
		try {
			StringWriter writer = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void respond(HttpExchange exchange, String headers, String body) throws IOException {
		send(exchange, 200, "text/xml; charset=utf-8", envelope(headers, body));
	}

	private static void fault(HttpExchange exchange, String code, String message) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", envelope("", "<soapenv:Fault><faultcode>" + esc(code)
				+ "</faultcode><faultstring>" + esc(message) + "</faultstring><detail/></soapenv:Fault>"));
	}

	private static byte[] envelope(String headers, String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE
				+ "\"><soapenv:Header>" + headers + "</soapenv:Header><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
