/*
 * Stand-in for a Rally server (the Web Services API v2.0 in JSON under /slm/webservice/v2.0, as the Rally connector
 * calls it), for tests on this machine: it listens with HTTPS (a self-signed certificate made with the JDK's keytool,
 * as the connector accepts only https locations) on a free loopback port, signs users in with Basic authentication
 * (writes then need the security token of /security/authorize) or an API key in the ZSESSIONID header, and keeps
 * every object (subscription, workspaces, projects, type and attribute definitions, users, work items, discussion
 * posts, attachments, tags, time entries) in memory. Objects created through it can be read back, queried (Rally's
 * query language, workspace and project scoping, order, paging), updated with a version check, linked through their
 * collections and deleted.
 */
package com.selvovo.stubs.rally;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RallyServer implements AutoCloseable {

	public static final String API = "/slm/webservice/v2.0";

	private static final Pattern REF = Pattern.compile(".*?/slm/webservice/v2\\.0/([\\w/]+?)/(\\d+)|/?(\\w+)/(\\d+)");

	/**
	 * Only these four types count as artifacts here, for the artifact endpoint, FormattedIDs and
	 * the Discussion and Attachments collections, whereas Rally's Artifact also covers other work
	 * item types such as defect suites, test sets and portfolio items, which this stub does not
	 * know.
	 */
	private static final Set<String> ARTIFACT_TYPES = Set.of("HierarchicalRequirement", "Defect", "Task", "TestCase");

	private static final String[] TYPES = { "Subscription", "Workspace", "WorkspaceConfiguration", "Project",
			"TypeDefinition", "AttributeDefinition", "AllowedAttributeValue", "User", "HierarchicalRequirement",
			"Defect", "Task", "TestCase", "TestCaseResult", "Iteration", "Release", "Milestone", "Tag", "FlowState",
			"SCMRepository", "Changeset", "Change", "ConversationPost", "Attachment", "AttachmentContent",
			"TimeEntryItem", "TimeEntryValue" };

	/** An object: its type, ObjectID, version and fields (references kept as {"_ref": ...}). */
	static final class RallyObject {
		final String type;

		final long oid;

		long version;

		final JsonObject fields = new JsonObject();

		RallyObject(String type, long oid) {
			this.type = type;
			this.oid = oid;
		}
	}

	/** A request refused the way Rally refuses it: HTTP 200 with the error in the result's Errors. */
	private static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final String resultKey;

		Refusal(String resultKey, String message) {
			super(message);
			this.resultKey = resultKey;
		}
	}

	private static final char[] KEYSTORE_PASSWORD = "loopback".toCharArray();

	private static SSLContext sslContext;

	private static File keystore;

	private final HttpsServer server;

	private final Gson gson = new Gson();

	private final Map<Long, RallyObject> objects = new LinkedHashMap<>();

	private final Map<String, String> typeNames = new LinkedHashMap<>();

	/** Collections read backwards: "Type.Collection" (or "*.Collection") to {member type, member field}. */
	private final Map<String, String[]> inverses = new LinkedHashMap<>();

	private final Map<String, String> passwords = new LinkedHashMap<>();

	private final Map<String, Long> apiKeys = new LinkedHashMap<>();

	private final Map<String, Long> securityTokens = new LinkedHashMap<>();

	private final Map<String, Integer> formattedIds = new LinkedHashMap<>();

	private final long subscription;

	private long nextOid = 1000;

	/** The user signed in for the request being answered. */
	private Long signedIn;

	public RallyServer() throws IOException {
		for (String type : TYPES) {
			typeNames.put(type.toLowerCase(Locale.ROOT), type);
		}
		typeNames.put("users", "User");
		typeNames.put("tags", "Tag");
		inverses.put("Subscription.Workspaces", new String[] { "Workspace", null });
		inverses.put("TypeDefinition.Attributes", new String[] { "AttributeDefinition", "TypeDefinition" });
		inverses.put("*.Discussion", new String[] { "ConversationPost", "Artifact" });
		inverses.put("*.Attachments", new String[] { "Attachment", "Artifact" });
		inverses.put("TimeEntryItem.Values", new String[] { "TimeEntryValue", "TimeEntryItem" });
		inverses.put("Project.Children", new String[] { "Project", "Parent" });
		inverses.put("Project.Editors", new String[] { "User", null });
		subscription = create("Subscription", Map.of("Name", "Stand-in subscription"));
		// the attributes of the types every workspace shares, which the connector writes without a schema of its own
		builtIn("TimeEntryItem", "Project:OBJECT:Project", "WorkProduct:OBJECT:Artifact", "Task:OBJECT:Task",
				"User:OBJECT:User", "WeekStartDate:DATE:date");
		builtIn("TimeEntryValue", "TimeEntryItem:OBJECT:TimeEntryItem", "DateVal:DATE:date", "Hours:QUANTITY:");
		builtIn("Attachment", "Artifact:OBJECT:Artifact", "Content:OBJECT:AttachmentContent", "Size:INTEGER:",
				"User:OBJECT:User", "Name:STRING:", "Description:STRING:", "ContentType:STRING:");
		builtIn("ConversationPost", "Artifact:OBJECT:Artifact", "User:OBJECT:User", "Text:TEXT:");
		builtIn("Tag", "Name:STRING:", "Workspace:OBJECT:Workspace");
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/", this::handle);
		server.start();
	}

	public URI uri() {
		return URI.create("https://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Makes this JVM's default trust (javax.net.ssl.trustStore) the server's certificate, for a client that checks
	 * certificates.
	 */
	public static synchronized void trustInThisJvm() throws IOException {
		sslContext();
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(KEYSTORE_PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** A TLS context with a self-signed certificate for 127.0.0.1, made once a run by the JDK's keytool. */
	private static synchronized SSLContext sslContext() throws IOException {
		if (sslContext == null) {
			keystore = File.createTempFile("rally-server", ".p12");
			keystore.delete();
			keystore.deleteOnExit();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
					"-alias", "loopback", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
					"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", new String(KEYSTORE_PASSWORD))
							.redirectErrorStream(true).start();
			process.getInputStream().readAllBytes();
			try {
				if (process.waitFor() != 0) {
					throw new IOException("keytool could not make the certificate");
				}
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(keystore)) {
					store.load(in, KEYSTORE_PASSWORD);
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(store, KEYSTORE_PASSWORD);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(keys.getKeyManagers(), null, null);
				sslContext = context;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException(e);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return sslContext;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	// ---- state set-up and inspection ----

	/** Adds a user who signs in with the given user name and password; returns its ObjectID. */
	public synchronized long addUser(String userName, String displayName, String password) {
		passwords.put(userName, password);
		String[] names = displayName.split(" ", 2);
		return create("User", Map.of("UserName", userName, "DisplayName", displayName, "FirstName", names[0],
				"LastName", names.length > 1 ? names[1] : "", "EmailAddress", userName, "Disabled", false));
	}

	/** Issues an API key for a user. */
	public synchronized String addApiKey(long user) {
		String key = "_" + UUID.randomUUID().toString().replace("-", "");
		apiKeys.put(key, user);
		return key;
	}

	/** Adds a workspace with its configuration; returns its ObjectID. */
	public synchronized long addWorkspace(String name) {
		long configuration = create("WorkspaceConfiguration", Map.of("TimeZone", "America/Denver"));
		return create("Workspace", Map.of("Name", name, "State", "Open", "WorkspaceConfiguration", ref(configuration)));
	}

	/** Adds a type definition to a workspace; returns its ObjectID. */
	public synchronized long addType(long workspace, String name, String elementName) {
		return create("TypeDefinition", Map.of("Name", name, "DisplayName", name, "ElementName", elementName,
				"TypePath", elementName, "Creatable", true, "Ordinal", -1, "Workspace", ref(workspace)));
	}

	/**
	 * Adds an attribute definition to a type; returns its ObjectID.
	 *
	 * @param attributeType Rally's AttributeType (STRING, TEXT, INTEGER, QUANTITY, BOOLEAN, DATE, OBJECT, COLLECTION)
	 * @param specificType Rally's Type (the object type of an OBJECT or COLLECTION, or "dateTime" for a DATE)
	 */
	public synchronized long addAttribute(long type, String elementName, String attributeType, String specificType,
			boolean required, boolean readOnly, String... allowedValues) {
		Map<String, Object> fields = new LinkedHashMap<>();
		fields.put("Name", elementName.replaceAll("(?<=[a-z])(?=[A-Z])", " "));
		fields.put("ElementName", elementName);
		fields.put("AttributeType", attributeType);
		if (specificType != null) {
			fields.put("Type", specificType);
		}
		fields.put("Required", required);
		fields.put("ReadOnly", readOnly);
		fields.put("Constrained", allowedValues.length > 0);
		fields.put("Hidden", false);
		fields.put("Custom", false);
		fields.put("TypeDefinition", ref(type));
		long attribute = create("AttributeDefinition", fields);
		for (String value : allowedValues) {
			create("AllowedAttributeValue", Map.of("StringValue", value, "AttributeDefinition", ref(attribute)));
		}
		return attribute;
	}

	private void builtIn(String type, String... attributes) {
		long definition = create("TypeDefinition", Map.of("Name", type, "ElementName", type, "TypePath", type,
				"Creatable", false));
		for (String attribute : attributes) {
			String[] parts = attribute.split(":", -1);
			addAttribute(definition, parts[0], parts[1], parts[2].isEmpty() ? null : parts[2], false, false);
		}
	}

	/** Adds an object of the given type; values may be references made with {@link #ref(long)}. */
	public synchronized long create(String type, Map<String, ?> values) {
		RallyObject object = new RallyObject(type, nextOid++);
		values.forEach((name, value) -> object.fields.add(name, toJson(value)));
		objects.put(object.oid, object);
		stamp(object, true);
		return object.oid;
	}

	/** The reference ("/project/1001") of an object, for the values given to {@link #create}. */
	public static Map<String, String> ref(long oid) {
		return Map.of("_ref", "/ref/" + oid);
	}

	public synchronized boolean exists(long oid) {
		return objects.containsKey(oid);
	}

	/** A field of an object as the server keeps it: text, a number, or the ObjectIDs it refers to. */
	public synchronized Object get(long oid, String field) {
		JsonElement value = objects.get(oid).fields.get(field);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		if (value.isJsonObject() || value.isJsonArray()) {
			List<Long> oids = new ArrayList<>();
			(value.isJsonArray() ? value.getAsJsonArray() : single(value)).forEach(e -> oids.add(oidOf(e)));
			return value.isJsonArray() ? oids : oids.get(0);
		}
		JsonPrimitive primitive = value.getAsJsonPrimitive();
		return primitive.isNumber() ? primitive.getAsNumber() : primitive.isBoolean() ? primitive.getAsBoolean()
				: primitive.getAsString();
	}

	/** The ObjectIDs of the objects of a type whose field holds the value (or refers to the ObjectID). */
	public synchronized List<Long> find(String type, String field, Object value) {
		return objects.values().stream().filter(o -> o.type.equals(type)).filter(o -> {
			Object held = get(o.oid, field);
			return held != null && (held.equals(value) || held instanceof List && ((List<?>) held).contains(value)
					|| held.toString().equals(value.toString()));
		}).map(o -> o.oid).collect(Collectors.toList());
	}

	private JsonElement toJson(Object value) {
		if (value instanceof Map && ((Map<?, ?>) value).containsKey("_ref")) {
			String ref = (String) ((Map<?, ?>) value).get("_ref");
			JsonObject reference = new JsonObject();
			reference.addProperty("_ref", ref.startsWith("/ref/") ? ref.substring(4) : ref);
			return reference;
		}
		return gson.toJsonTree(value);
	}

	private static JsonArray single(JsonElement element) {
		JsonArray array = new JsonArray();
		array.add(element);
		return array;
	}

	private static long oidOf(JsonElement reference) {
		Matcher matcher = Pattern.compile("(\\d+)$").matcher(reference.getAsJsonObject().get("_ref").getAsString());
		matcher.find();
		return Long.parseLong(matcher.group(1));
	}

	private void stamp(RallyObject object, boolean created) {
		String now = now();
		if (created) {
			object.fields.addProperty("CreationDate", now);
			String prefix = ARTIFACT_TYPES.contains(object.type) ? formattedIdPrefix(object.type) : null;
			if (prefix != null && !object.fields.has("FormattedID")) {
				int number = formattedIds.merge(prefix, 1, Integer::sum);
				object.fields.addProperty("FormattedID", prefix + number);
			}
		}
		object.fields.addProperty("LastUpdateDate", now);
		object.version++;
	}

	private static String formattedIdPrefix(String type) {
		switch (type) {
		case "HierarchicalRequirement":
			return "US";
		case "Defect":
			return "DE";
		case "Task":
			return "TA";
		default:
			return "TC";
		}
	}

	private static String now() {
		return iso(new Date());
	}

	private static String iso(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getRawPath();
			if (!path.startsWith(API + "/")) {
				reply(exchange, 404, "text/html", "<html><head><title>Not Found</title></head></html>");
				return;
			}
			synchronized (this) {
				if (!authenticate(exchange)) {
					reply(exchange, 401, "text/html", "<html><head><title>Unauthorized</title></head></html>");
					return;
				}
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				String method = exchange.getRequestMethod();
				List<String> segments = List.of(decode(path.substring(API.length() + 1)).split("/"));
				JsonObject result;
				try {
					if (!method.equals("GET") && signedInWithPassword(exchange)
							&& !securityTokens.containsKey(query.getOrDefault("key", ""))) {
						throw new Refusal(method.equals("PUT") || path.endsWith("/create") ? "CreateResult"
								: "OperationResult", "Not authorized to perform action: Invalid key");
					}
					result = answer(method, segments, query, body);
				} catch (Refusal refusal) {
					// the error comes in the envelope the request's reply has: a creation's, a query's or an operation's
					String key = path.endsWith("/create") ? "CreateResult"
							: method.equals("GET") && segments.size() % 2 == 1 ? "QueryResult" : refusal.resultKey;
					result = wrap(key, status(refusal.getMessage()));
				}
				reply(exchange, 200, "application/json", gson.toJson(result));
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/html", "<html><head><title>" + e + "</title></head></html>");
		} finally {
			exchange.close();
		}
	}

	private boolean authenticate(HttpExchange exchange) {
		String apiKey = exchange.getRequestHeaders().getFirst("ZSESSIONID");
		if (apiKey != null) {
			signedIn = apiKeys.get(apiKey);
			return signedIn != null;
		}
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
					.split(":", 2);
			if (credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0]))) {
				signedIn = find("User", "UserName", credentials[0]).get(0);
				return true;
			}
			// an API key given as the user name, with no password, signs its user in too
			if (credentials.length == 2 && credentials[1].isEmpty() && apiKeys.containsKey(credentials[0])) {
				signedIn = apiKeys.get(credentials[0]);
				return true;
			}
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Rally ALM\"");
		return false;
	}

	private static boolean signedInWithPassword(HttpExchange exchange) {
		return exchange.getRequestHeaders().getFirst("ZSESSIONID") == null;
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
			}
		}
		return query;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private JsonObject answer(String method, List<String> segments, Map<String, String> query, byte[] body) {
		String first = segments.get(0).toLowerCase(Locale.ROOT);
		if (first.equals("security") && segments.size() > 1 && segments.get(1).equals("authorize")) {
			String token = UUID.randomUUID().toString();
			securityTokens.put(token, signedIn);
			JsonObject status = status(null);
			status.addProperty("SecurityToken", token);
			return wrap("OperationResult", status);
		}
		if (first.equals("subscription") && segments.size() == 1) {
			return wrap("Subscription", write(objects.get(subscription)));
		}
		if (first.equals("user") && segments.size() == 1) {
			return wrap("User", write(objects.get(signedIn)));
		}
		String type = first.equals("artifact") ? "Artifact" : typeNames.get(first);
		if (type == null) {
			throw new Refusal("OperationResult", "Not Found: unknown type " + segments.get(0));
		}
		if (segments.size() == 1) {
			return queryResult(select(type, query), query);
		}
		if (segments.get(1).equals("create")) {
			return create(type, query, body);
		}
		RallyObject object = objects.get(Long.parseLong(segments.get(1)));
		if (object == null || !(type.equals("Artifact") ? ARTIFACT_TYPES.contains(object.type)
				: object.type.equals(type))) {
			throw new Refusal("OperationResult", method.equals("DELETE") ? "Object to delete cannot be null"
					: "Cannot find object to read");
		}
		if (segments.size() == 2) {
			switch (method) {
			case "GET":
				return wrap(object.type, write(object));
			case "DELETE":
				// The object is removed from memory at once, while Rally moves a deleted artifact
				// to its Recycle Bin instead of dropping it.
				objects.remove(object.oid);
				return wrap("OperationResult", status(null));
			default:
				update(object, body);
				JsonObject status = status(null);
				status.add("Object", write(object));
				return wrap("OperationResult", status);
			}
		}
		String collection = canonicalCollection(object, segments.get(2));
		if (segments.size() == 4) {
			return changeCollection(object, collection, segments.get(3), query, body);
		}
		List<RallyObject> members = members(object, collection);
		return queryResult(members.stream().filter(where(query.get("query"))).collect(Collectors.toList()), query);
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject result = new JsonObject();
		result.add(key, value);
		return result;
	}

	private static JsonObject status(String error) {
		JsonObject status = new JsonObject();
		status.addProperty("_rallyAPIMajor", "2");
		status.addProperty("_rallyAPIMinor", "0");
		JsonArray errors = new JsonArray();
		if (error != null) {
			errors.add(error);
		}
		status.add("Errors", errors);
		status.add("Warnings", new JsonArray());
		return status;
	}

	// ---- reading ----

	private String ref(RallyObject object) {
		return uri() + API + "/" + object.type.toLowerCase(Locale.ROOT) + "/" + object.oid;
	}

	private static String name(RallyObject object) {
		for (String key : List.of("Name", "DisplayName", "UserName", "FormattedID", "StringValue", "PostNumber")) {
			JsonElement value = object.fields.get(key);
			if (value != null && !value.isJsonNull()) {
				return value.getAsString();
			}
		}
		return "";
	}

	private JsonObject reference(RallyObject object) {
		JsonObject reference = new JsonObject();
		reference.addProperty("_rallyAPIMajor", "2");
		reference.addProperty("_ref", ref(object));
		reference.addProperty("_refObjectName", name(object));
		reference.addProperty("_type", object.type);
		// References and objects here carry no ObjectUUID or _refObjectUUID, both of which Rally's
		// v2.0 responses include.
		reference.addProperty("ObjectID", object.oid);
		if (object.fields.has("FormattedID")) {
			reference.add("FormattedID", object.fields.get("FormattedID"));
		}
		if (object.fields.has("Workspace")) {
			reference.add("Workspace", expand(object.fields.get("Workspace")));
		}
		return reference;
	}

	private JsonObject write(RallyObject object) {
		JsonObject json = reference(object);
		json.addProperty("_objectVersion", object.version);
		for (Map.Entry<String, JsonElement> field : object.fields.entrySet()) {
			JsonElement value = field.getValue();
			json.add(field.getKey(), value.isJsonArray() ? collection(object, field.getKey()) : expand(value));
		}
		for (String key : inverses.keySet()) {
			String[] parts = key.split("\\.");
			if ((parts[0].equals(object.type) || parts[0].equals("*") && ARTIFACT_TYPES.contains(object.type))
					&& !json.has(parts[1])) {
				json.add(parts[1], collection(object, parts[1]));
			}
		}
		// a collection attribute of the type is always there, empty or not
		for (RallyObject attribute : attributes(object.type)) {
			String name = attribute.fields.get("ElementName").getAsString();
			if ("COLLECTION".equals(type(attribute)) && !json.has(name)) {
				json.add(name, collection(object, name));
			}
		}
		if (object.type.equals("AttributeDefinition")) {
			json.add("AllowedValues", collection(object, "AllowedValues"));
			JsonObject operators = new JsonObject();
			operators.addProperty("Count", 2);
			json.add("AllowedQueryOperators", operators);
		}
		return json;
	}

	private JsonElement expand(JsonElement value) {
		if (value.isJsonObject() && value.getAsJsonObject().has("_ref")) {
			RallyObject target = objects.get(oidOf(value));
			return target == null ? value : reference(target);
		}
		return value;
	}

	private JsonObject collection(RallyObject object, String name) {
		List<RallyObject> members = members(object, name);
		JsonObject collection = new JsonObject();
		collection.addProperty("_rallyAPIMajor", "2");
		collection.addProperty("_ref", ref(object) + "/" + name);
		collection.addProperty("_type", members.isEmpty() ? name : members.get(0).type);
		collection.addProperty("Count", members.size());
		if (name.equals("Tags") || name.equals("Milestones")) {
			// the names of tags and milestones come with the collection
			JsonArray tags = new JsonArray();
			for (RallyObject tag : members) {
				JsonObject entry = new JsonObject();
				entry.addProperty("Name", name(tag));
				entry.addProperty("_ref", "/" + tag.type.toLowerCase(Locale.ROOT) + "/" + tag.oid);
				tags.add(entry);
			}
			collection.add("_tagsNameArray", tags);
		}
		return collection;
	}

	private String canonicalCollection(RallyObject object, String name) {
		for (String field : object.fields.keySet()) {
			if (field.equalsIgnoreCase(name)) {
				return field;
			}
		}
		for (String key : inverses.keySet()) {
			String collection = key.substring(key.indexOf('.') + 1);
			if (collection.equalsIgnoreCase(name)) {
				return collection;
			}
		}
		return name.equalsIgnoreCase("AllowedValues") ? "AllowedValues" : name;
	}

	private List<RallyObject> members(RallyObject object, String name) {
		JsonElement stored = object.fields.get(name);
		if (stored != null && stored.isJsonArray()) {
			List<RallyObject> members = new ArrayList<>();
			stored.getAsJsonArray().forEach(e -> {
				RallyObject member = objects.get(oidOf(e));
				if (member != null) {
					members.add(member);
				}
			});
			return members;
		}
		if (object.type.equals("AttributeDefinition") && name.equals("AllowedValues")) {
			return allowedValues(object);
		}
		String[] inverse = inverses.getOrDefault(object.type + "." + name, inverses.get("*." + name));
		if (inverse == null) {
			return List.of();
		}
		return objects.values().stream().filter(o -> o.type.equals(inverse[0]))
				.filter(o -> inverse[1] == null || refersTo(o.fields.get(inverse[1]), object.oid))
				.collect(Collectors.toList());
	}

	/** The allowed values of an attribute: its listed values, or else the objects of its type. */
	private List<RallyObject> allowedValues(RallyObject attribute) {
		List<RallyObject> listed = objects.values().stream().filter(o -> o.type.equals("AllowedAttributeValue"))
				.filter(o -> refersTo(o.fields.get("AttributeDefinition"), attribute.oid)).collect(Collectors.toList());
		JsonElement specificType = attribute.fields.get("Type");
		if (!listed.isEmpty() || specificType == null) {
			return listed;
		}
		String type = typeNames.get(specificType.getAsString().toLowerCase(Locale.ROOT));
		return objects.values().stream().filter(o -> o.type.equals(type)).collect(Collectors.toList());
	}

	private static boolean refersTo(JsonElement value, long oid) {
		if (value == null || value.isJsonNull()) {
			return false;
		}
		for (JsonElement element : value.isJsonArray() ? value.getAsJsonArray() : single(value)) {
			if (element.isJsonObject() && element.getAsJsonObject().has("_ref") && oidOf(element) == oid) {
				return true;
			}
		}
		return false;
	}

	private List<RallyObject> select(String type, Map<String, String> query) {
		Predicate<RallyObject> ofType = type.equals("Artifact") ? o -> ARTIFACT_TYPES.contains(o.type)
				: o -> o.type.equals(type);
		Long workspace = query.containsKey("workspace") ? oidOfRef(query.get("workspace")) : null;
		Long project = query.containsKey("project") ? oidOfRef(query.get("project")) : null;
		boolean down = !"false".equals(query.get("projectScopeDown"));
		boolean up = "true".equals(query.get("projectScopeUp"));
		List<RallyObject> selected = objects.values().stream().filter(ofType)
				.filter(o -> workspace == null || !o.fields.has("Workspace") || refersTo(o.fields.get("Workspace"), workspace))
				.filter(o -> project == null || !o.fields.has("Project") || inProject(o, project, down, up))
				.filter(where(query.get("query"))).collect(Collectors.toList());
		if (type.equals("Project") && workspace != null && selected.isEmpty()) {
			throw new Refusal("QueryResult", "The specified workspace does not contain any accessible open projects");
		}
		return selected;
	}

	private boolean inProject(RallyObject object, long project, boolean down, boolean up) {
		long own = oidOf(object.fields.get("Project"));
		if (own == project) {
			return true;
		}
		return down && isAncestor(project, own) || up && isAncestor(own, project);
	}

	private boolean isAncestor(long ancestor, long project) {
		RallyObject current = objects.get(project);
		while (current != null && current.fields.has("Parent") && !current.fields.get("Parent").isJsonNull()) {
			long parent = oidOf(current.fields.get("Parent"));
			if (parent == ancestor) {
				return true;
			}
			current = objects.get(parent);
		}
		return false;
	}

	private Long oidOfRef(String ref) {
		Matcher matcher = Pattern.compile("(\\d+)$").matcher(ref);
		return matcher.find() ? Long.parseLong(matcher.group(1)) : null;
	}

	private JsonObject queryResult(List<RallyObject> matches, Map<String, String> query) {
		List<RallyObject> ordered = new ArrayList<>(matches);
		String order = query.get("order");
		if (order != null && !order.isEmpty()) {
			Comparator<RallyObject> comparator = null;
			for (String key : order.split(",")) {
				String[] parts = key.trim().split("\\s+");
				// Sort keys compare as text, so numbers order by their digits (ObjectID 10000
				// sorts before 9999), unlike Rally, which orders numeric fields by value.
				Comparator<RallyObject> next = Comparator.comparing(o -> sortKey(o, parts[0]));
				next = parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? next.reversed() : next;
				comparator = comparator == null ? next : comparator.thenComparing(next);
			}
			ordered.sort(comparator);
		}
		int start = Integer.parseInt(query.getOrDefault("start", "1"));
		// A missing pagesize gives 200 here, where Rally's default is 20, and no upper bound is
		// applied, where Rally limits a page to 2000 results.
		int pageSize = Integer.parseInt(query.getOrDefault("pagesize", "200"));
		JsonObject status = status(null);
		status.addProperty("TotalResultCount", ordered.size());
		status.addProperty("StartIndex", start);
		status.addProperty("PageSize", pageSize);
		JsonArray results = new JsonArray();
		// Each result is written with all its fields whatever the fetch parameter asks, while
		// Rally returns only the reference fields of a query result unless fetch requests more.
		ordered.stream().skip(start - 1L).limit(pageSize).forEach(o -> results.add(write(o)));
		status.add("Results", results);
		return wrap("QueryResult", status);
	}

	private String sortKey(RallyObject object, String field) {
		List<String> values = values(object, field);
		return values.isEmpty() ? "" : values.get(0);
	}

	// ---- the query language: (Field op value), ((...) AND (...)), ((...) OR (...)) ----

	private Predicate<RallyObject> where(String query) {
		if (query == null || query.isBlank()) {
			return o -> true;
		}
		int[] position = { 0 };
		Predicate<RallyObject> predicate = expression(query.trim(), position);
		if (position[0] != query.trim().length()) {
			throw new Refusal("QueryResult", "Could not parse: " + query);
		}
		return predicate;
	}

	private Predicate<RallyObject> expression(String text, int[] position) {
		skipSpaces(text, position);
		if (position[0] >= text.length() || text.charAt(position[0]) != '(') {
			throw new Refusal("QueryResult", "Could not parse: " + text);
		}
		position[0]++;
		skipSpaces(text, position);
		Predicate<RallyObject> result;
		if (text.charAt(position[0]) == '(') {
			result = expression(text, position);
			while (true) {
				skipSpaces(text, position);
				if (text.startsWith("AND", position[0])) {
					position[0] += 3;
					result = result.and(expression(text, position));
				} else if (text.startsWith("OR", position[0])) {
					position[0] += 2;
					result = result.or(expression(text, position));
				} else {
					break;
				}
			}
		} else {
			result = term(text, position);
		}
		skipSpaces(text, position);
		if (position[0] >= text.length() || text.charAt(position[0]) != ')') {
			throw new Refusal("QueryResult", "Could not parse: " + text);
		}
		position[0]++;
		return result;
	}

	private static void skipSpaces(String text, int[] position) {
		while (position[0] < text.length() && text.charAt(position[0]) == ' ') {
			position[0]++;
		}
	}

	private static final Pattern TERM = Pattern.compile("([\\w.]+)\\s*(!=|>=|<=|=|<|>|!contains|contains)\\s*");

	private Predicate<RallyObject> term(String text, int[] position) {
		Matcher matcher = TERM.matcher(text);
		matcher.region(position[0], text.length());
		if (!matcher.lookingAt()) {
			throw new Refusal("QueryResult", "Could not parse: " + text);
		}
		String path = matcher.group(1);
		String operator = matcher.group(2);
		position[0] = matcher.end();
		String value;
		if (text.charAt(position[0]) == '"') {
			int end = text.indexOf('"', position[0] + 1);
			value = text.substring(position[0] + 1, end);
			position[0] = end + 1;
		} else {
			int end = text.indexOf(')', position[0]);
			value = text.substring(position[0], end).trim();
			position[0] = end;
		}
		String literal = dateVariable(value);
		return o -> compare(values(o, path), operator, literal);
	}

	private static String dateVariable(String value) {
		Matcher matcher = Pattern.compile("today(?:-(\\d+))?|lastweek").matcher(value);
		if (!matcher.matches()) {
			return value;
		}
		int days = value.equals("lastweek") ? 7 : matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
		long day = 24L * 60 * 60 * 1000;
		long start = System.currentTimeMillis() / day * day - days * day;
		return iso(new Date(start));
	}

	private static boolean compare(List<String> values, String operator, String value) {
		boolean isNull = value.equals("null");
		switch (operator) {
		case "=":
			return isNull ? values.isEmpty() : values.stream().anyMatch(v -> v.equalsIgnoreCase(value));
		case "!=":
			return isNull ? !values.isEmpty() : values.stream().noneMatch(v -> v.equalsIgnoreCase(value));
		case "contains":
			return values.stream().anyMatch(v -> v.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)));
		case "!contains":
			return values.stream().noneMatch(v -> v.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)));
		default:
			return values.stream().anyMatch(v -> {
				int order = compareValues(v, value);
				return operator.equals("<") ? order < 0 : operator.equals("<=") ? order <= 0
						: operator.equals(">") ? order > 0 : order >= 0;
			});
		}
	}

	private static int compareValues(String left, String right) {
		try {
			return Double.compare(Double.parseDouble(left), Double.parseDouble(right));
		} catch (NumberFormatException e) {
			return left.compareTo(right);
		}
	}

	/** The values a path reaches; a reference answers with its URI, its ObjectID and its name. */
	private List<String> values(RallyObject object, String path) {
		List<RallyObject> current = List.of(object);
		String[] segments = path.split("\\.");
		for (int i = 0; i < segments.length - 1; i++) {
			List<RallyObject> next = new ArrayList<>();
			for (RallyObject o : current) {
				JsonElement value = field(o, segments[i]);
				if (value != null && !value.isJsonNull() && !value.isJsonPrimitive()) {
					for (JsonElement e : value.isJsonArray() ? value.getAsJsonArray() : single(value)) {
						RallyObject target = objects.get(oidOf(e));
						if (target != null) {
							next.add(target);
						}
					}
				}
			}
			current = next;
		}
		List<String> values = new ArrayList<>();
		String last = segments[segments.length - 1];
		for (RallyObject o : current) {
			if (last.equalsIgnoreCase("ObjectID")) {
				values.add(String.valueOf(o.oid));
				continue;
			}
			JsonElement value = field(o, last);
			if (value == null || value.isJsonNull()) {
				continue;
			}
			if (value.isJsonPrimitive()) {
				values.add(value.getAsString());
				continue;
			}
			for (JsonElement e : value.isJsonArray() ? value.getAsJsonArray() : single(value)) {
				RallyObject target = objects.get(oidOf(e));
				if (target != null) {
					values.add(ref(target));
					values.add(String.valueOf(target.oid));
					values.add(name(target));
					for (String key : List.of("UserName", "FormattedID")) {
						if (target.fields.has(key)) {
							values.add(target.fields.get(key).getAsString());
						}
					}
				}
			}
		}
		return values;
	}

	private static JsonElement field(RallyObject object, String name) {
		for (Map.Entry<String, JsonElement> field : object.fields.entrySet()) {
			if (field.getKey().equalsIgnoreCase(name)) {
				return field.getValue();
			}
		}
		return null;
	}

	// ---- writing ----

	private JsonObject create(String type, Map<String, String> query, byte[] body) {
		JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		Map.Entry<String, JsonElement> entry = request.entrySet().iterator().next();
		String requested = typeNames.get(entry.getKey().toLowerCase(Locale.ROOT));
		if (requested == null || !requested.equals(type)) {
			throw new Refusal("CreateResult", "Cannot create an object of type " + entry.getKey() + " at " + type);
		}
		RallyObject object = new RallyObject(type, nextOid++);
		if (query.containsKey("workspace") && !type.equals("AttachmentContent")) {
			object.fields.add("Workspace", toJson(ref(oidOfRef(query.get("workspace")))));
		}
		apply(object, entry.getValue().getAsJsonObject(), true);
		if (type.equals("ConversationPost") || type.equals("Attachment") || type.equals("TimeEntryItem")) {
			if (!object.fields.has("User")) {
				object.fields.add("User", toJson(ref(signedIn)));
			}
		}
		if (ARTIFACT_TYPES.contains(type) && (!object.fields.has("Name") || object.fields.get("Name").isJsonNull())) {
			throw new Refusal("CreateResult", "Validation error: Artifact.Name should not be null");
		}
		// one time entry item a user, work product and week; one value an item and day
		if (type.equals("TimeEntryItem") && duplicates(object, "WorkProduct", "User", "WeekStartDate")) {
			throw new Refusal("CreateResult", "Validation error: CHK_CON_TIME_ENTRY_ITEM_UNIQ violated");
		}
		if (type.equals("TimeEntryValue") && duplicates(object, "TimeEntryItem", "DateVal")) {
			throw new Refusal("CreateResult", "Validation error: CHK_CON_TIME_ENTRY_VALUE_UNIQ violated");
		}
		objects.put(object.oid, object);
		stamp(object, true);
		JsonObject status = status(null);
		status.add("Object", write(object));
		return wrap("CreateResult", status);
	}

	private boolean duplicates(RallyObject object, String... keys) {
		return objects.values().stream().filter(o -> o.type.equals(object.type)).anyMatch(o -> {
			for (String key : keys) {
				if (!String.valueOf(o.fields.get(key)).equals(String.valueOf(object.fields.get(key)))) {
					return false;
				}
			}
			return true;
		});
	}

	private void update(RallyObject object, byte[] body) {
		JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject changes = request.entrySet().iterator().next().getValue().getAsJsonObject();
		JsonElement version = changes.remove("_objectVersion");
		if (version != null && !version.isJsonNull() && version.getAsLong() != object.version) {
			throw new Refusal("OperationResult", "Concurrency conflict: [Object has been modified since being read "
					+ "for update in this context] - ConcurrencyConflictException");
		}
		apply(object, changes, false);
		stamp(object, false);
	}

	private void apply(RallyObject object, JsonObject changes, boolean created) {
		for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
			String name = change.getKey();
			RallyObject attribute = attribute(object.type, name);
			if (attribute != null && attribute.fields.get("ReadOnly").getAsBoolean() && !created) {
				continue;
			}
			JsonElement value = change.getValue();
			if (value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().isEmpty()
					&& !"STRING".equals(type(attribute)) && !"TEXT".equals(type(attribute))) {
				object.fields.remove(name);
				continue;
			}
			object.fields.add(name, normalize(object, attribute, name, value));
		}
	}

	private RallyObject attribute(String type, String name) {
		return attributes(type).stream().filter(a -> a.fields.get("ElementName").getAsString().equals(name)).findFirst()
				.orElse(null);
	}

	private List<RallyObject> attributes(String type) {
		List<RallyObject> attributes = new ArrayList<>();
		for (RallyObject definition : new ArrayList<>(objects.values())) {
			if (definition.type.equals("TypeDefinition") && definition.fields.get("ElementName").getAsString().equals(type)) {
				attributes.addAll(members(definition, "Attributes"));
			}
		}
		return attributes;
	}

	private static String type(RallyObject attribute) {
		return attribute == null ? null : attribute.fields.get("AttributeType").getAsString();
	}

	private JsonElement normalize(RallyObject object, RallyObject attribute, String name, JsonElement value) {
		String attributeType = type(attribute);
		if (value.isJsonArray()) {
			JsonArray references = new JsonArray();
			for (JsonElement element : value.getAsJsonArray()) {
				references.add(resolve(attribute, name, element));
			}
			return references;
		}
		if (value.isJsonObject()) {
			if (value.getAsJsonObject().has("_ref")) {
				return resolve(attribute, name, value);
			}
			return value;
		}
		String text = value.getAsString();
		if ("OBJECT".equals(attributeType) || attributeType == null && REF.matcher(text).matches() && text.contains("/")) {
			return resolve(attribute, name, value);
		}
		if ("INTEGER".equals(attributeType) || "QUANTITY".equals(attributeType) || "DECIMAL".equals(attributeType)) {
			try {
				return new JsonPrimitive(Double.parseDouble(text));
			} catch (NumberFormatException e) {
				throw new Refusal("OperationResult", "Validation error: Cannot parse number: For input string: \""
						+ text + "\"");
			}
		}
		if ("BOOLEAN".equals(attributeType)) {
			return new JsonPrimitive(Boolean.parseBoolean(text));
		}
		if (attribute != null && attribute.fields.get("Constrained").getAsBoolean() && "STRING".equals(attributeType)) {
			// an allowed value is given by its text, its ObjectID or its reference
			Long oid = oidOfRef(text);
			RallyObject allowed = allowedValues(attribute).stream()
					.filter(o -> o.fields.get("StringValue").getAsString().equals(text) || oid != null && o.oid == oid)
					.findFirst().orElseThrow(() -> new Refusal("OperationResult", "Validation error: " + object.type
							+ "." + name + " \"" + text + "\" is not an allowed value"));
			return allowed.fields.get("StringValue");
		}
		return value;
	}

	/** A reference from a URI, a relative path, an ObjectID or a name; refused when nothing matches. */
	private JsonElement resolve(RallyObject attribute, String name, JsonElement value) {
		String text = value.isJsonObject() ? value.getAsJsonObject().get("_ref").getAsString() : value.getAsString();
		Long oid = null;
		Matcher matcher = REF.matcher(text);
		if (matcher.matches()) {
			oid = Long.parseLong(matcher.group(2) != null ? matcher.group(2) : matcher.group(4));
		} else if (text.matches("\\d+")) {
			oid = Long.parseLong(text);
		} else if (attribute != null && attribute.fields.has("Type")) {
			String type = typeNames.get(attribute.fields.get("Type").getAsString().toLowerCase(Locale.ROOT));
			oid = objects.values().stream().filter(o -> o.type.equals(type)).filter(o -> name(o).equals(text))
					.map(o -> o.oid).findFirst().orElse(null);
		}
		if (oid == null || !objects.containsKey(oid)) {
			throw new Refusal("OperationResult", "Could not read referenced object " + text + " for " + name);
		}
		return toJson(ref(oid));
	}

	private JsonObject changeCollection(RallyObject object, String collection, String action, Map<String, String> query,
			byte[] body) {
		JsonArray items = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
				.getAsJsonArray("CollectionItems");
		JsonObject status = status(null);
		JsonArray results = new JsonArray();
		if (collection.equals("Discussion")) {
			for (JsonElement item : items) {
				RallyObject post = new RallyObject("ConversationPost", nextOid++);
				apply(post, item.getAsJsonObject(), true);
				post.fields.add("Artifact", toJson(ref(object.oid)));
				post.fields.addProperty("PostNumber", members(object, "Discussion").size());
				post.fields.add("User", toJson(ref(signedIn)));
				objects.put(post.oid, post);
				stamp(post, true);
				results.add(write(post));
			}
		} else {
			JsonArray held = object.fields.has(collection) && object.fields.get(collection).isJsonArray()
					? object.fields.getAsJsonArray(collection) : new JsonArray();
			for (JsonElement item : items) {
				JsonElement reference = resolve(attribute(object.type, collection), collection, item);
				long oid = oidOf(reference);
				held.asList().removeIf(e -> oidOf(e) == oid);
				if (action.equals("add")) {
					held.add(reference);
					results.add(write(objects.get(oid)));
				}
			}
			object.fields.add(collection, held);
			stamp(object, false);
		}
		status.add("Results", results);
		return wrap("OperationResult", status);
	}

	/** Attachment content as Rally serves it: base64 text under AttachmentContent. */
	public synchronized byte[] content(long attachment) {
		long content = oidOf(objects.get(attachment).fields.get("Content"));
		return Base64.getDecoder().decode(objects.get(content).fields.get("Content").getAsString());
	}
}
