/*
 * Stand-in for an Azure DevOps Server / TFS (the REST API under _apis, in its hosted form "<org>/<project>/_apis",
 * as the TFS connector calls it), for tests on this machine: it listens on a free loopback port, signs users in with
 * Basic authentication whose password is a personal access token, and keeps one project collection with its
 * projects, work item types and fields, work items with their revisions, comments, relations and attachments, stored
 * queries, identities, area and iteration paths, tags, board columns and test plans, suites, runs and results in
 * memory. Work items created through it can be read back, listed, found with simple WIQL, updated (JSON patch) and
 * deleted; state changes follow the transitions of their type.
 */
package com.selvovo.stubs.tfs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TfsServer implements AutoCloseable {

	/** The organisation (hosted collection) the server answers under. */
	public static final String ORGANISATION = "org";

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** A field of a work item type. */
	public static final class FieldDefinition {
		final String referenceName;

		final String name;

		final String type;

		final List<String> allowedValues = new ArrayList<>();

		boolean required;

		boolean readOnly;

		boolean identity;

		String defaultValue;

		/** @param type "string", "integer", "double", "dateTime", "html", "plainText", "treePath", "boolean" */
		public FieldDefinition(String referenceName, String name, String type) {
			this.referenceName = referenceName;
			this.name = name;
			this.type = type;
		}

		public FieldDefinition allowed(String... values) {
			allowedValues.addAll(Arrays.asList(values));
			return this;
		}

		public FieldDefinition required() {
			required = true;
			return this;
		}

		public FieldDefinition readOnly() {
			readOnly = true;
			return this;
		}

		public FieldDefinition identity() {
			identity = true;
			return this;
		}

		public FieldDefinition defaultValue(String value) {
			defaultValue = value;
			return this;
		}
	}

	/** A work item type of a project: its fields and its state transitions. */
	public static final class WorkItemType {
		final String name;

		final String category;

		final List<FieldDefinition> fields = new ArrayList<>();

		final Map<String, List<String>> transitions = new LinkedHashMap<>();

		/** A type with the system fields every work item type has. */
		public WorkItemType(String name, String category) {
			this.name = name;
			this.category = category;
			fields.add(new FieldDefinition("System.Id", "ID", "integer").readOnly());
			fields.add(new FieldDefinition("System.Rev", "Rev", "integer").readOnly());
			fields.add(new FieldDefinition("System.WorkItemType", "Work Item Type", "string"));
			fields.add(new FieldDefinition("System.TeamProject", "Team Project", "string"));
			fields.add(new FieldDefinition("System.AreaPath", "Area Path", "treePath"));
			fields.add(new FieldDefinition("System.IterationPath", "Iteration Path", "treePath"));
			fields.add(new FieldDefinition("System.Reason", "Reason", "string"));
			fields.add(new FieldDefinition("System.History", "History", "history"));
			fields.add(new FieldDefinition("System.Tags", "Tags", "plainText"));
			fields.add(new FieldDefinition("System.CreatedBy", "Created By", "string").identity().readOnly());
			fields.add(new FieldDefinition("System.CreatedDate", "Created Date", "dateTime").readOnly());
			fields.add(new FieldDefinition("System.ChangedBy", "Changed By", "string").identity().readOnly());
			fields.add(new FieldDefinition("System.ChangedDate", "Changed Date", "dateTime").readOnly());
		}

		public WorkItemType field(FieldDefinition field) {
			fields.add(field);
			return this;
		}

		/** The states reachable from a state; "" is the state of a new work item. */
		public WorkItemType transition(String from, String... to) {
			transitions.computeIfAbsent(from, f -> new ArrayList<>()).addAll(Arrays.asList(to));
			return this;
		}

		FieldDefinition field(String referenceName) {
			return fields.stream().filter(f -> f.referenceName.equals(referenceName)).findFirst().orElse(null);
		}
	}

	/** A person known to the server. */
	static final class Identity {
		final String id = UUID.randomUUID().toString();

		final String account;

		final String domain;

		final String displayName;

		final String mail;

		Identity(String account, String domain, String displayName, String mail) {
			this.account = account;
			this.domain = domain;
			this.displayName = displayName;
			this.mail = mail;
		}

		String uniqueName() {
			return displayName + " <" + domain + "\\" + account + ">";
		}
	}

	static final class Project {
		final String id = UUID.randomUUID().toString();

		final String name;

		final Map<String, WorkItemType> types = new LinkedHashMap<>();

		final Map<String, Object> areas;

		final Map<String, Object> iterations;

		final List<String> tags = new ArrayList<>();

		final List<String> boardColumns = new ArrayList<>();

		final Map<String, Map<String, Object>> queries = new LinkedHashMap<>();

		Project(String name, int nodeId) {
			this.name = name;
			this.areas = node(nodeId, name);
			this.iterations = node(nodeId + 1, name);
		}
	}

	static final class WorkItem {
		final long id;

		final Project project;

		final WorkItemType type;

		final Map<String, Object> fields = new LinkedHashMap<>();

		final List<Map<String, Object>> relations = new ArrayList<>();

		final List<Map<String, Object>> comments = new ArrayList<>();

		long rev;

		WorkItem(long id, Project project, WorkItemType type) {
			this.id = id;
			this.project = project;
			this.type = type;
		}
	}

	static final class Attachment {
		final String id = UUID.randomUUID().toString();

		final String fileName;

		final byte[] content;

		final String comment;

		final String createdDate = now();

		Attachment(String fileName, byte[] content, String comment) {
			this.fileName = fileName;
			this.content = content;
			this.comment = comment;
		}
	}

	private final HttpServer server;

	private final String collectionId = UUID.randomUUID().toString();

	private final String apiVersion;

	private final Map<String, Identity> tokens = new LinkedHashMap<>();

	private final List<Identity> identities = new ArrayList<>();

	private final Map<String, Project> projects = new LinkedHashMap<>();

	private final Map<Long, WorkItem> workItems = new LinkedHashMap<>();

	private final Map<String, Attachment> attachments = new LinkedHashMap<>();

	private final List<FieldDefinition> fields = new ArrayList<>();

	private final TestManagement tests = new TestManagement(this);

	/** Requests the server has no answer for, kept for the tests' failure messages. */
	public final List<String> unanswered = new CopyOnWriteArrayList<>();

	private long nextWorkItemId = 1;

	private long nextAttachmentNumber = 1;

	private int nextNodeId = 1;

	/** @param apiVersion the newest api-version the server accepts, e.g. "7.0" */
	public TfsServer(String apiVersion) throws IOException {
		this.apiVersion = apiVersion;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The repository location: the organisation on this server. */
	public URI uri() {
		return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/" + ORGANISATION);
	}

	public String collectionId() {
		return collectionId;
	}

	/** A person who signs in with the given personal access token. */
	public synchronized void addIdentity(String account, String domain, String displayName, String mail,
			String token) {
		Identity identity = new Identity(account, domain, displayName, mail);
		identities.add(identity);
		if (token != null) {
			tokens.put(token, identity);
		}
	}

	public synchronized void addProject(String name) {
		projects.put(name, new Project(name, nextNodeId));
		nextNodeId += 2;
	}

	/** Adds an area (or iteration) path below the project's root node, e.g. "Team A". */
	public synchronized void addArea(String project, String name) {
		children(projects.get(project).areas).add(node(nextNodeId++, name));
	}

	public synchronized void addIteration(String project, String name) {
		children(projects.get(project).iterations).add(node(nextNodeId++, name));
	}

	public synchronized void addTag(String project, String tag) {
		projects.get(project).tags.add(tag);
	}

	public synchronized void addBoardColumn(String project, String column) {
		projects.get(project).boardColumns.add(column);
	}

	/** A stored (shared) query of a project; returns its id. */
	public synchronized String addQuery(String project, String name, String wiql) {
		Map<String, Object> query = new LinkedHashMap<>();
		query.put("id", UUID.randomUUID().toString());
		query.put("name", name);
		query.put("path", "Shared Queries/" + name);
		query.put("isFolder", false);
		query.put("hasChildren", false);
		query.put("wiql", wiql);
		projects.get(project).queries.put((String) query.get("id"), query);
		return (String) query.get("id");
	}

	/** Adds a work item type to a project; its fields also become known collection fields. */
	public synchronized void addWorkItemType(String project, WorkItemType type) {
		projects.get(project).types.put(type.name, type);
		for (FieldDefinition field : type.fields) {
			if (fields.stream().noneMatch(f -> f.referenceName.equals(field.referenceName))) {
				fields.add(field);
			}
		}
	}

	/** A test configuration of the collection; returns its id. */
	public synchronized long addConfiguration(String name) {
		return tests.addConfiguration(name);
	}

	public synchronized int workItemCount() {
		return workItems.size();
	}

	/** The value of a field of a stored work item. */
	public synchronized Object field(long id, String referenceName) {
		return workItems.get(id).fields.get(referenceName);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** A failed request, answered with the TFS error body. */
	static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int status;

		final String typeKey;

		final Object customProperties;

		Failure(int status, String typeKey, String message) {
			this(status, typeKey, message, null);
		}

		Failure(int status, String typeKey, String message, Object customProperties) {
			super(message);
			this.status = status;
			this.typeKey = typeKey;
			this.customProperties = customProperties;
		}
	}

	/** One request: its method, its path below the organisation, its query and its body. */
	static final class Request {
		final String method;

		final String path;

		final Map<String, String> query = new LinkedHashMap<>();

		final byte[] body;

		final Identity user;

		Request(String method, String path, String rawQuery, byte[] body, Identity user) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.user = user;
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
					}
				}
			}
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		<T> T json(TypeToken<T> type) {
			return GSON.fromJson(text(), type.getType());
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Identity user = authenticate(exchange);
			URI uri = exchange.getRequestURI();
			String path = uri.getRawPath();
			String prefix = "/" + ORGANISATION + "/";
			path = path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1);
			if (user == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"tfs\"");
				send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request request = new Request(exchange.getRequestMethod(), decodePath(path), uri.getRawQuery(), body,
					user);
			checkApiVersion(request);
			Object answer;
			synchronized (this) {
				answer = route(request);
			}
			if (answer == null) {
				unanswered.add(request.method + " " + uri);
				throw new Failure(404, "NotFoundException", "No resource at " + uri.getPath());
			}
			if (answer instanceof Attachment) {
				send(exchange, 200, "application/octet-stream", ((Attachment) answer).content);
			} else if (answer instanceof String) {
				send(exchange, 200, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8",
						GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Failure failure) {
			Map<String, Object> error = new LinkedHashMap<>();
			error.put("$id", "1");
			error.put("innerException", null);
			error.put("message", failure.getMessage());
			error.put("typeName", "Microsoft.TeamFoundation." + failure.typeKey);
			error.put("typeKey", failure.typeKey);
			error.put("errorCode", 0);
			error.put("eventId", 3000);
			if (failure.customProperties != null) {
				error.put("customProperties", failure.customProperties);
			}
			send(exchange, failure.status, "application/json; charset=utf-8",
					GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized Identity authenticate(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		// Only Basic credentials are read here, and the user name part is never looked at, so any
		// name paired with a known token signs in. A real server also accepts other schemes, such
		// as bearer tokens.
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		return tokens.get(credentials.substring(credentials.indexOf(':') + 1));
	}

	/** api-versions newer than the server's are refused as a real server refuses them. */
	private void checkApiVersion(Request request) {
		String version = request.query.get("api-version");
		if (version == null) {
			return;
		}
		Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(-preview(\\.\\d+)?)?").matcher(version);
		if (!matcher.matches()) {
			throw new Failure(400, "VssInvalidPreviewVersionException", "Invalid api-version " + version);
		}
		// Only the major and minor numbers are compared. The preview suffix is matched but never
		// checked, while a real server refuses a released version number for an API that is still
		// in preview.
		if (compareVersions(matcher.group(1) + "." + matcher.group(2), apiVersion) > 0) {
			throw new Failure(400, "VssVersionOutOfRangeException",
					"The requested REST API version of " + version + " is out of range for this server.");
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		int major = Integer.compare(Integer.parseInt(x[0]), Integer.parseInt(y[0]));
		return major != 0 ? major : Integer.compare(Integer.parseInt(x[1]), Integer.parseInt(y[1]));
	}

	private static final Pattern PROJECT_API = Pattern.compile("([^/]+)/_apis/(.+)");

	private Object route(Request request) {
		String path = request.path;
		if (path.startsWith("_apis/")) {
			return routeCollection(request, path.substring("_apis/".length()));
		}
		Matcher matcher = PROJECT_API.matcher(path);
		if (matcher.matches()) {
			Project project = projects.get(matcher.group(1));
			if (project == null) {
				throw new Failure(404, "ProjectDoesNotExistWithNameException",
						"The project '" + matcher.group(1) + "' does not exist.");
			}
			return routeProject(request, project, matcher.group(2));
		}
		return null;
	}

	private Object routeCollection(Request request, String path) {
		if (path.equals("projectcollections")) {
			return list(Collections.singletonList(collection(false)));
		}
		if (path.equals("projectcollections/" + collectionId)) {
			return collection(true);
		}
		if (path.equals("projects")) {
			List<Map<String, Object>> all = projects.values().stream().map(p -> map("id", p.id, "name", p.name,
					"state", "wellFormed")).collect(Collectors.toList());
			return list(page(all, request));
		}
		if (path.equalsIgnoreCase("test/suites")) {
			return tests.suitesOf(Long.parseLong(request.query.get("testCaseId")));
		}
		if (path.equals("identities")) {
			return list(searchIdentities(request.query.get("searchFilter"), request.query.get("filterValue")));
		}
		if (path.startsWith("wit/")) {
			return routeWit(request, null, path.substring("wit/".length()));
		}
		return null;
	}

	private Object routeProject(Request request, Project project, String path) {
		if (path.startsWith("wit/")) {
			return routeWit(request, project, path.substring("wit/".length()));
		}
		if (path.equals("work/boardcolumns")) {
			return list(project.boardColumns.stream().map(c -> map("name", c)).collect(Collectors.toList()));
		}
		if (path.startsWith("test/") || path.startsWith("testplan/")) {
			return tests.route(request, project, path);
		}
		return null;
	}

	private static final Pattern WORK_ITEM = Pattern.compile("workitems/(\\d+)(/comments)?");

	private static final Pattern NEW_WORK_ITEM = Pattern.compile("workitems/\\$(.+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern TYPE_FIELDS = Pattern.compile("workitemtypes/([^/]+)/fields(/(.+))?", Pattern.CASE_INSENSITIVE);

	private static final Pattern ATTACHMENT = Pattern.compile("attachments/([^/]+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern QUERY = Pattern.compile("queries/?(.*)", Pattern.CASE_INSENSITIVE);

	private Object routeWit(Request request, Project project, String path) {
		Matcher matcher;
		if (path.equalsIgnoreCase("workitems") && request.method.equals("GET")) {
			return listWorkItems(request);
		}
		if ((matcher = WORK_ITEM.matcher(path.toLowerCase(Locale.ROOT))).matches()) {
			WorkItem workItem = workItem(Long.parseLong(matcher.group(1)));
			if (matcher.group(2) != null) {
				return comments(workItem, request);
			}
			switch (request.method) {
			case "GET":
				return toJson(workItem, null);
			case "PATCH":
				return update(workItem, request.json(new TypeToken<List<Map<String, Object>>>() {
				}), request.user, false);
			case "DELETE":
				// The item is dropped for good here, whatever the destroy parameter says. A real
				// server moves it to the recycle bin unless destroy=true is given.
				workItems.remove(workItem.id);
				return map("id", workItem.id, "code", 200);
			default:
				return null;
			}
		}
		if ((matcher = NEW_WORK_ITEM.matcher(path)).matches() && project != null) {
			WorkItemType type = project.types.get(matcher.group(1));
			if (type == null) {
				throw new Failure(404, "WorkItemTypeNotFoundException",
						"Work item type " + matcher.group(1) + " does not exist.");
			}
			boolean validateOnly = "true".equals(request.query.get("validateOnly"));
			WorkItem workItem = new WorkItem(validateOnly ? 0 : nextWorkItemId, project, type);
			Map<String, Object> answer = update(workItem, request.json(new TypeToken<List<Map<String, Object>>>() {
			}), request.user, validateOnly);
			if (!validateOnly) {
				nextWorkItemId++;
			}
			return answer;
		}
		if (path.equalsIgnoreCase("attachments") && request.method.equals("POST")) {
			Attachment attachment = new Attachment(request.query.getOrDefault("fileName", "attachment"),
					request.body, null);
			attachments.put(attachment.id, attachment);
			return map("id", attachment.id, "url", attachmentUrl(attachment));
		}
		if ((matcher = ATTACHMENT.matcher(path)).matches() && request.method.equals("GET")) {
			Attachment attachment = attachments.get(matcher.group(1));
			if (attachment == null) {
				throw new Failure(404, "AttachmentNotFoundException", "Attachment " + matcher.group(1) + " not found.");
			}
			return attachment;
		}
		if (path.equalsIgnoreCase("fields")) {
			return list(fields.stream().map(TfsServer::fieldJson).collect(Collectors.toList()));
		}
		if (path.equalsIgnoreCase("workitemrelationtypes")) {
			return list(relationTypes());
		}
		if (project == null) {
			return null;
		}
		if (path.equalsIgnoreCase("workitemtypes")) {
			return list(project.types.values().stream().map(t -> {
				Map<String, List<Map<String, Object>>> transitions = new LinkedHashMap<>();
				t.transitions.forEach((from, to) -> transitions.put(from,
						to.stream().map(state -> map("to", state)).collect(Collectors.toList())));
				return map("name", t.name, "referenceName", t.name, "transitions", transitions);
			}).collect(Collectors.toList()));
		}
		if ((matcher = TYPE_FIELDS.matcher(path)).matches()) {
			WorkItemType type = project.types.get(matcher.group(1));
			if (type == null) {
				throw new Failure(404, "WorkItemTypeNotFoundException", "No work item type " + matcher.group(1));
			}
			if (matcher.group(3) != null) {
				FieldDefinition field = type.field(matcher.group(3));
				if (field == null) {
					throw new Failure(404, "FieldDefinitionNotFoundException", "No field " + matcher.group(3));
				}
				return typeFieldJson(field);
			}
			return list(type.fields.stream().map(TfsServer::typeFieldJson).collect(Collectors.toList()));
		}
		if (path.equalsIgnoreCase("workitemtypecategories")) {
			Map<String, List<String>> categories = new LinkedHashMap<>();
			project.types.values().forEach(t -> categories.computeIfAbsent(t.category, c -> new ArrayList<>())
					.add(t.name));
			return list(categories.entrySet().stream().map(e -> map("referenceName", e.getKey(), "name",
					e.getKey().replaceAll(".*\\.", ""), "defaultWorkItemType", map("name", e.getValue().get(0)),
					"workItemTypes", e.getValue().stream().map(n -> map("name", n)).collect(Collectors.toList())))
					.collect(Collectors.toList()));
		}
		if (path.equalsIgnoreCase("classificationnodes/areas")) {
			return project.areas;
		}
		if (path.equalsIgnoreCase("classificationnodes/iterations")) {
			return project.iterations;
		}
		if (path.equalsIgnoreCase("tags")) {
			// Tag ids are derived from the tag name here, so the same name always gives the same
			// id. A real server assigns tag ids when tags are created.
			return list(project.tags.stream().map(t -> map("id", UUID.nameUUIDFromBytes(t.getBytes(
					StandardCharsets.UTF_8)).toString(), "name", t)).collect(Collectors.toList()));
		}
		if (path.equalsIgnoreCase("wiql") && request.method.equals("POST")) {
			Map<String, Object> body = request.json(new TypeToken<Map<String, Object>>() {
			});
			return runWiql(project, (String) body.get("query"), request.query.get("$top"));
		}
		if ((matcher = QUERY.matcher(path)).matches()) {
			return query(project, matcher.group(1));
		}
		return null;
	}

	// --- work items ------------------------------------------------------------------------------------------------

	/**
	 * Creates or updates the work item behind a test plan or suite (a work item of the project's type in the given
	 * category), keeping its title, area and iteration in step with the test item; returns its id.
	 */
	long saveTestWorkItem(Project project, String category, Long id, Map<String, Object> testItem, Identity user) {
		List<Map<String, Object>> operations = new ArrayList<>();
		for (String[] mapping : new String[][] { { "name", "System.Title" }, { "areaPath", "System.AreaPath" },
				{ "iteration", "System.IterationPath" } }) {
			if (testItem.get(mapping[0]) != null) {
				operations.add(map("op", "add", "path", "/fields/" + mapping[1], "value", testItem.get(mapping[0])));
			}
		}
		if (id != null) {
			update(workItem(id), operations, user, false);
			return id;
		}
		WorkItemType type = project.types.values().stream().filter(t -> t.category.equals(category)).findFirst()
				.orElseThrow(() -> new Failure(400, "WorkItemTypeNotFoundException", "No type in " + category));
		WorkItem workItem = new WorkItem(nextWorkItemId++, project, type);
		update(workItem, operations, user, false);
		return workItem.id;
	}

	private WorkItem workItem(long id) {
		WorkItem workItem = workItems.get(id);
		if (workItem == null) {
			throw new Failure(404, "WorkItemUnauthorizedAccessException",
					"TF401232: Work item " + id + " does not exist, or you do not have permissions to read it.");
		}
		return workItem;
	}

	private Object listWorkItems(Request request) {
		List<Map<String, Object>> answer = new ArrayList<>();
		String ids = request.query.get("ids");
		List<String> selected = request.query.containsKey("fields")
				? Arrays.asList(request.query.get("fields").split(",")) : null;
		// This stub puts no limit on how many ids one request may name. A real server refuses more
		// than 200 ids in a single call.
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			WorkItem workItem = workItems.get(Long.parseLong(id.trim()));
			if (workItem != null) {
				answer.add(toJson(workItem, selected));
			} else if (!"omit".equalsIgnoreCase(request.query.get("$errorPolicy"))) {
				workItem(Long.parseLong(id.trim()));
			}
		}
		return list(answer);
	}

	private Map<String, Object> toJson(WorkItem workItem, List<String> selected) {
		Map<String, Object> fieldValues = new LinkedHashMap<>();
		workItem.fields.forEach((name, value) -> {
			if (selected == null || selected.contains(name)) {
				fieldValues.put(name, value);
			}
		});
		Map<String, Object> json = map("id", workItem.id, "rev", workItem.rev, "fields", fieldValues);
		if (selected == null) {
			json.put("relations", new ArrayList<>(workItem.relations));
		}
		json.put("url", uri() + "/_apis/wit/workItems/" + workItem.id);
		return json;
	}

	/** Applies a JSON patch document; a new work item (id 0 when only validated) gets its system fields. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> update(WorkItem workItem, List<Map<String, Object>> operations, Identity user,
			boolean validateOnly) {
		boolean isNew = workItem.rev == 0;
		Map<String, Object> values = new LinkedHashMap<>(workItem.fields);
		List<Map<String, Object>> relations = new ArrayList<>(workItem.relations);
		String history = null;
		for (Map<String, Object> operation : operations) {
			String op = (String) operation.get("op");
			String path = (String) operation.get("path");
			Object value = operation.get("value");
			if (op.equals("test") && path.equals("/rev")) {
				if (Double.parseDouble(String.valueOf(value)) != workItem.rev) {
					throw new Failure(400, "WorkItemRevisionMismatchException", "TF26071: This work item has been "
							+ "changed by someone else since you opened it. You will need to refresh it and discard "
							+ "your changes.");
				}
			} else if (path.startsWith("/fields/")) {
				String field = path.substring("/fields/".length());
				if (field.equals("System.History")) {
					history = op.equals("remove") ? null : String.valueOf(value);
				} else if (op.equals("remove")) {
					values.remove(field);
				} else {
					// Fields are stored as given, with no check that the type defines them or that
					// they are writable. A real server refuses unknown fields and writes to
					// read-only ones.
					values.put(field, value);
				}
			} else if (path.equals("/relations/-")) {
				Map<String, Object> relation = new LinkedHashMap<>((Map<String, Object>) value);
				checkRelation(workItem, relation, relations);
				if ("AttachedFile".equals(relation.get("rel"))) {
					relation.put("attributes", attachedFile(relation));
				}
				relations.add(relation);
			} else if (path.startsWith("/relations/")) {
				String[] parts = path.substring("/relations/".length()).split("/");
				int index = Integer.parseInt(parts[0]);
				if (index >= relations.size()) {
					throw new Failure(400, "InvalidOperationException", "No relation at index " + index);
				}
				if (op.equals("remove") && parts.length == 1) {
					relations.remove(index);
				} else if (parts.length == 3 && parts[1].equals("attributes")) {
					Map<String, Object> relation = new LinkedHashMap<>(relations.get(index));
					Map<String, Object> attributes = new LinkedHashMap<>(
							relation.get("attributes") == null ? Collections.emptyMap()
									: (Map<String, Object>) relation.get("attributes"));
					attributes.put(parts[2], value);
					relation.put("attributes", attributes);
					relations.set(index, relation);
				}
			} else {
				throw new Failure(400, "InvalidOperationException", "Unsupported patch path " + path);
			}
		}
		if (isNew) {
			for (FieldDefinition field : workItem.type.fields) {
				if (field.defaultValue != null && !values.containsKey(field.referenceName)) {
					values.put(field.referenceName, field.defaultValue);
				}
			}
			values.put("System.TeamProject", workItem.project.name);
			values.put("System.WorkItemType", workItem.type.name);
			values.put("System.CreatedBy", user.uniqueName());
			values.put("System.CreatedDate", now());
			values.putIfAbsent("System.AreaPath", workItem.project.name);
			values.putIfAbsent("System.IterationPath", workItem.project.name);
		}
		validate(workItem, values);
		if (validateOnly) {
			Map<String, Object> answer = map("id", 0, "rev", 0, "fields", values);
			answer.put("relations", relations);
			return answer;
		}
		workItem.rev++;
		values.put("System.Id", workItem.id);
		values.put("System.Rev", workItem.rev);
		values.put("System.ChangedBy", user.uniqueName());
		values.put("System.ChangedDate", now());
		// A missing reason becomes the fixed value New whatever the state change was. A real
		// server takes the default reason of the transition from the type's rules.
		values.put("System.Reason", values.getOrDefault("System.Reason", "New"));
		workItem.fields.clear();
		workItem.fields.putAll(values);
		workItem.relations.clear();
		workItem.relations.addAll(relations);
		if (history != null && !history.isEmpty()) {
			workItem.comments.add(map("revision", workItem.rev, "text", history, "revisedBy", map("id", user.id,
					"displayName", user.displayName, "uniqueName", user.domain + "\\" + user.account, "name",
					user.uniqueName()), "revisedDate", values.get("System.ChangedDate")));
		}
		workItems.put(workItem.id, workItem);
		return toJson(workItem, null);
	}

	/** The attributes the server gives an attached file: its number, name, size and dates. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> attachedFile(Map<String, Object> relation) {
		String url = (String) relation.get("url");
		Attachment attachment = attachments.get(url.substring(url.lastIndexOf('/') + 1));
		if (attachment == null) {
			throw new Failure(400, "AttachmentNotFoundException", "No uploaded attachment at " + url);
		}
		Map<String, Object> attributes = new LinkedHashMap<>(relation.get("attributes") == null
				? Collections.emptyMap() : (Map<String, Object>) relation.get("attributes"));
		attributes.put("id", nextAttachmentNumber++);
		attributes.put("name", attachment.fileName);
		attributes.put("resourceSize", attachment.content.length);
		attributes.put("resourceCreatedDate", attachment.createdDate);
		attributes.put("authorizedDate", now());
		return attributes;
	}

	private void checkRelation(WorkItem workItem, Map<String, Object> relation, List<Map<String, Object>> existing) {
		String rel = (String) relation.get("rel");
		String url = (String) relation.get("url");
		for (Map<String, Object> other : existing) {
			if (rel.equalsIgnoreCase((String) other.get("rel")) && url.equalsIgnoreCase((String) other.get("url"))) {
				throw new Failure(400, "WorkItemLinkAddExtraParentException",
						"TF201035: The link already exists: " + url);
			}
		}
		if (!rel.equals("ArtifactLink") && !rel.equals("Hyperlink") && !rel.equals("AttachedFile")) {
			Matcher target = Pattern.compile("/_apis/wit/workItems/(\\d+)$", Pattern.CASE_INSENSITIVE).matcher(url);
			if (!target.find()) {
				throw new Failure(400, "InvalidOperationException", "Invalid work item link url " + url);
			}
			workItem(Long.parseLong(target.group(1)));
		}
	}

	/** Required fields, allowed values and the state transitions of the type. */
	private void validate(WorkItem workItem, Map<String, Object> values) {
		List<Map<String, Object>> errors = new ArrayList<>();
		for (FieldDefinition field : workItem.type.fields) {
			Object value = values.get(field.referenceName);
			boolean empty = value == null || String.valueOf(value).isEmpty();
			if (field.required && empty) {
				errors.add(map("fieldReferenceName", field.referenceName, "fieldStatusFlags", "required, hasValues",
						"errorMessage", "TF401320: Rule Error for field " + field.name + ". Error code: Required."));
			} else if (!empty && !field.allowedValues.isEmpty()
					&& !field.allowedValues.contains(String.valueOf(value))) {
				errors.add(map("fieldReferenceName", field.referenceName, "fieldStatusFlags",
						"hasValues, limitedToValues, invalidListValue", "errorMessage",
						"TF401320: Rule Error for field " + field.name + ". Error code: InvalidListValue."));
			}
		}
		Object newState = values.get("System.State");
		Object oldState = workItem.fields.get("System.State");
		if (newState != null && !newState.equals(oldState)) {
			List<String> allowed = workItem.type.transitions.getOrDefault(oldState == null ? "" : oldState,
					Collections.emptyList());
			if (!allowed.contains(newState)) {
				errors.add(map("fieldReferenceName", "System.State", "fieldStatusFlags",
						"required, hasValues, limitedToValues, invalidListValue", "errorMessage",
						"TF401320: Rule Error for field State. Error code: InvalidListValue."));
			}
		}
		if (!errors.isEmpty()) {
			throw new Failure(400, "RuleValidationException",
					"TF401320: Rule Error for field " + errors.get(0).get("fieldReferenceName") + ".",
					map("RuleValidationErrors", errors));
		}
	}

	private Object comments(WorkItem workItem, Request request) {
		int fromRevision = Integer.parseInt(request.query.getOrDefault("fromRevision", "1"));
		int top = Integer.parseInt(request.query.getOrDefault("$top", "200"));
		List<Map<String, Object>> selected = workItem.comments.stream()
				.filter(c -> ((Number) c.get("revision")).intValue() >= fromRevision).limit(top)
				.collect(Collectors.toList());
		return map("totalCount", workItem.comments.size(), "fromRevisionCount", workItem.comments.stream()
				.filter(c -> ((Number) c.get("revision")).intValue() >= fromRevision).count(), "count",
				selected.size(), "comments", selected);
	}

	private String attachmentUrl(Attachment attachment) {
		return uri() + "/_apis/wit/attachments/" + attachment.id;
	}

	// --- WIQL ------------------------------------------------------------------------------------------------------

	private Object runWiql(Project project, String wiql, String top) {
		Wiql query;
		try {
			query = Wiql.parse(wiql);
		} catch (IllegalArgumentException e) {
			throw new Failure(400, "SyntaxException", "TF51005: The query references a field that does not exist. "
					+ e.getMessage());
		}
		Map<String, Object> macros = map("project", project.name);
		List<WorkItem> matches = workItems.values().stream()
				.filter(w -> query.matches(w.fields, macros))
				.sorted(query.order())
				.collect(Collectors.toList());
		if (top != null) {
			matches = matches.stream().limit(Long.parseLong(top)).collect(Collectors.toList());
		}
		List<Map<String, Object>> references = matches.stream()
				.map(w -> map("id", w.id, "url", uri() + "/_apis/wit/workItems/" + w.id))
				.collect(Collectors.toList());
		return map("queryType", "flat", "asOf", now(), "workItems", references);
	}

	private Object query(Project project, String idOrPath) {
		Map<String, Object> query = project.queries.get(idOrPath);
		if (query != null) {
			return query;
		}
		Map<String, Object> shared = folder("Shared Queries", new ArrayList<>(project.queries.values()));
		// My Queries is always an empty folder here, no matter who asks. A real server keeps a
		// separate one for each user.
		Map<String, Object> mine = folder("My Queries", new ArrayList<>());
		if (idOrPath.isEmpty()) {
			return list(Arrays.asList(mine, shared));
		}
		for (Map<String, Object> folder : Arrays.asList(mine, shared)) {
			if (idOrPath.equals(folder.get("id")) || idOrPath.equals(folder.get("path"))) {
				return folder;
			}
		}
		throw new Failure(404, "QueryItemNotFoundException", "TF401243: The query " + idOrPath + " does not exist.");
	}

	private static Map<String, Object> folder(String name, List<Map<String, Object>> children) {
		Map<String, Object> folder = map("id", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
				.toString(), "name", name, "path", name, "isFolder", true, "hasChildren", !children.isEmpty());
		folder.put("children", children);
		return folder;
	}

	// --- identities ------------------------------------------------------------------------------------------------

	private List<Map<String, Object>> searchIdentities(String filter, String value) {
		return identities.stream().filter(identity -> {
			if ("AccountName".equalsIgnoreCase(filter)) {
				return identity.account.equalsIgnoreCase(value)
						|| (identity.domain + "\\" + identity.account).equalsIgnoreCase(value);
			} else if ("DisplayName".equalsIgnoreCase(filter)) {
				return identity.displayName.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
			} else if ("MailAddress".equalsIgnoreCase(filter)) {
				return identity.mail.equalsIgnoreCase(value);
			} else if ("General".equalsIgnoreCase(filter)) {
				return identity.account.equalsIgnoreCase(value) || identity.displayName.equalsIgnoreCase(value)
						|| identity.mail.equalsIgnoreCase(value);
			}
			throw new Failure(400, "ArgumentException", "Unknown search filter " + filter);
		}).map(identity -> map("id", identity.id, "providerDisplayName", identity.displayName,
				"customDisplayName", null, "properties", map("Account", property(identity.account), "Domain",
						property(identity.domain), "Mail", property(identity.mail)))).collect(Collectors.toList());
	}

	private static Map<String, Object> property(String value) {
		return map("$type", "System.String", "$value", value);
	}

	// --- metadata --------------------------------------------------------------------------------------------------

	private Map<String, Object> collection(boolean withState) {
		Map<String, Object> collection = map("id", collectionId, "name", ORGANISATION, "url",
				uri() + "/_apis/projectCollections/" + collectionId);
		if (withState) {
			collection.put("state", "Started");
		}
		return collection;
	}

	private static Map<String, Object> fieldJson(FieldDefinition field) {
		return map("name", field.name, "referenceName", field.referenceName, "type", field.type, "readOnly",
				field.readOnly, "isIdentity", field.identity, "isPicklist", !field.allowedValues.isEmpty(),
				"isPicklistSuggested", false);
	}

	private static Map<String, Object> typeFieldJson(FieldDefinition field) {
		return map("name", field.name, "referenceName", field.referenceName, "alwaysRequired", field.required,
				"defaultValue", field.defaultValue, "allowedValues", field.allowedValues, "helpText",
				field.name + " of the work item");
	}

	private static List<Map<String, Object>> relationTypes() {
		List<Map<String, Object>> types = new ArrayList<>();
		// This is a fixed list of six link types. A real server lists more, such as dependency and
		// duplicate links.
		types.add(relationType("System.LinkTypes.Hierarchy-Forward", "Child", "workItemLink", true, "Tree"));
		types.add(relationType("System.LinkTypes.Hierarchy-Reverse", "Parent", "workItemLink", true, "Tree"));
		types.add(relationType("System.LinkTypes.Related", "Related", "workItemLink", false, "Network"));
		types.add(relationType("Hyperlink", "Hyperlink", "resourceLink", false, null));
		types.add(relationType("ArtifactLink", "Artifact Link", "resourceLink", false, null));
		types.add(relationType("AttachedFile", "Attached File", "resourceLink", false, null));
		return types;
	}

	private static Map<String, Object> relationType(String referenceName, String name, String usage,
			boolean directional, String topology) {
		Map<String, Object> attributes = map("usage", usage, "editable", true, "enabled", true, "acyclic",
				topology != null && topology.equals("Tree"), "directional", directional, "singleTarget",
				referenceName.endsWith("Reverse"), "topology", topology);
		return map("referenceName", referenceName, "name", name, "attributes", attributes);
	}

	// --- helpers ---------------------------------------------------------------------------------------------------

	static Map<String, Object> node(int id, String name) {
		// Every node gets structureType "area", iteration nodes included, where a real server
		// gives iteration nodes "iteration".
		Map<String, Object> node = map("id", id, "name", name, "structureType", "area", "hasChildren", false);
		node.put("children", new ArrayList<Map<String, Object>>());
		return node;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> children(Map<String, Object> node) {
		node.put("hasChildren", true);
		return (List<Map<String, Object>>) node.get("children");
	}

	static <T> List<T> page(List<T> all, Request request) {
		int skip = Integer.parseInt(request.query.getOrDefault("$skip", "0"));
		int top = Integer.parseInt(request.query.getOrDefault("$top", String.valueOf(Integer.MAX_VALUE)));
		return all.stream().skip(skip).limit(top).collect(Collectors.toList());
	}

	static Map<String, Object> list(List<?> values) {
		return map("count", values.size(), "value", values);
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static String now() {
		return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static String decodePath(String path) {
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Compares work items by a field value, numbers as numbers and other values as text. */
	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	static Comparator<WorkItem> byField(String field, boolean descending) {
		Comparator<WorkItem> comparator = (x, y) -> compareValues(x.fields.get(field), y.fields.get(field));
		return descending ? comparator.reversed() : comparator;
	}
}
