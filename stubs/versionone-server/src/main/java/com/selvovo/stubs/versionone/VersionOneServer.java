/*
 * Stand-in for a VersionOne server (its rest-1.v1 Data API, meta.v1, loc-2.v1, /api/tags/all and attachment content,
 * as the VersionOne connector calls them), for tests on this machine: it listens on a free loopback port, signs
 * members in with Basic authentication and keeps asset types (their attribute definitions), display names and assets
 * in memory. Assets created through it can be read back, queried (sel, where with $tokens, sort, page), updated
 * (attributes, relations, tags), closed, reactivated and deleted.
 */
package com.selvovo.stubs.versionone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VersionOneServer implements AutoCloseable {

	public static final String ACTIVE = "64";

	public static final String CLOSED = "128";

	private static final Pattern DATA_PATH = Pattern.compile("/rest-1\\.v1/Data/(\\w+)(?:/(\\d+))?(?:/(\\d+))?");

	private static final Pattern ATTACHMENT_PATH = Pattern.compile("/attachment\\.img/(\\d+)");

	private static final Pattern TERM = Pattern.compile("\\s*([\\w.]+)\\s*(!=|>=|<=|=|<|>)\\s*(.*?)\\s*");

	/** An attribute definition of an asset type. */
	static final class AttributeDefinition {
		final String name;

		final String type;

		final String related;

		boolean multi;

		boolean readOnly;

		boolean required;

		AttributeDefinition(String name, String type, String related) {
			this.name = name;
			this.type = type;
			this.related = related;
		}
	}

	/** An asset: its attribute values and relations (as "Type:id" references) by name. */
	static final class Asset {
		final String type;

		final long id;

		final Map<String, List<String>> values = new LinkedHashMap<>();

		String state = ACTIVE;

		byte[] content;

		long moment;

		Asset(String type, long id) {
			this.type = type;
			this.id = id;
		}

		String ref() {
			return type + ":" + id;
		}
	}

	private final HttpServer server;

	private final String version;

	private final Map<String, Map<String, AttributeDefinition>> types = new LinkedHashMap<>();

	/** Relations read backwards: "Type.Name" (or "*.Name") to {source type, source relation}. */
	private final Map<String, String[]> inverses = new LinkedHashMap<>();

	private final Map<String, String> displayNames = new LinkedHashMap<>();

	private final Map<String, Asset> assets = new LinkedHashMap<>();

	private final Map<String, String> passwords = new LinkedHashMap<>();

	private long nextId = 1000;

	private long moment = 1;

	/** The member signed in for the request being answered. */
	private String signedIn;

	/** Session cookies given at sign-in, to the member they sign in. */
	private final Map<String, String> sessions = new LinkedHashMap<>();

	public VersionOneServer(String version) throws IOException {
		this.version = version;
		defineStandardTypes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public URI uri() {
		return URI.create("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	// ---- state set-up ----

	private void defineStandardTypes() {
		for (String workitem : List.of("Story", "Defect", "Epic", "Task", "Test", "Request", "Issue")) {
			attribute(workitem, "Name", "Text", null).required = true;
			attribute(workitem, "Description", "LongText", null);
			attribute(workitem, "Number", "Text", null).readOnly = true;
			attribute(workitem, "AssetType", "AssetType", null).readOnly = true;
			attribute(workitem, "AssetState", "State", null).readOnly = true;
			attribute(workitem, "IsClosed", "Boolean", null).readOnly = true;
			attribute(workitem, "CreateDateUTC", "Date", null).readOnly = true;
			attribute(workitem, "ChangeDateUTC", "Date", null).readOnly = true;
			attribute(workitem, "Scope", "Relation", "Scope").required = true;
			attribute(workitem, "TaggedWith", "Text", null).multi = true;
			AttributeDefinition links = attribute(workitem, "Links", "Relation", "Link");
			links.multi = true;
			links.readOnly = true;
			displayNames.put(workitem, workitem);
		}
		for (String primary : List.of("Story", "Defect")) {
			attribute(primary, "Status", "Relation", "StoryStatus");
			attribute(primary, "Estimate", "Numeric", null);
			attribute(primary, "Owners", "Relation", "Member").multi = true;
		}
		displayNames.put("Story", "Backlog Item");
		for (String[] basic : new String[][] { { "Scope", "Name", "Parent" }, { "Theme", "Name", "Scope" },
				{ "StoryStatus", "Name", null }, { "Timebox", "Name", null }, { "Team", "Name", null } }) {
			attribute(basic[0], basic[1], "Text", null);
			if (basic[2] != null) {
				attribute(basic[0], basic[2], "Relation", basic[2].equals("Parent") ? basic[0] : basic[2]);
			}
		}
		attribute("StoryStatus", "RollupState", "Text", null);
		attribute("Member", "Name", "Text", null);
		attribute("Member", "Username", "Text", null);
		attribute("Member", "Email", "Text", null);
		attribute("Member", "CreateDateUTC", "Date", null);
		attribute("Member", "ChangeDateUTC", "Date", null);
		attribute("Conversation", "CreateDateUTC", "Date", null);
		attribute("Expression", "Content", "LongText", null);
		attribute("Expression", "Author", "Relation", "Member");
		attribute("Expression", "BelongsTo", "Relation", "Conversation");
		attribute("Expression", "Mentions", "Relation", "BaseAsset").multi = true;
		attribute("Expression", "CreateDateUTC", "Date", null);
		attribute("Expression", "ChangeDateUTC", "Date", null);
		for (String attr : List.of("Name", "Filename", "ContentType", "Content")) {
			attribute("Attachment", attr, "Text", null);
		}
		attribute("Attachment", "Asset", "Relation", "BaseAsset");
		for (String child : List.of("Attachment", "Link", "Actual")) {
			attribute(child, "CreateDateUTC", "Date", null);
			attribute(child, "ChangeDateUTC", "Date", null);
			attribute(child, "CreatedBy", "Relation", "Member");
		}
		attribute("Link", "Name", "Text", null);
		attribute("Link", "URL", "Text", null);
		attribute("Link", "OnMenu", "Boolean", null);
		attribute("Link", "Asset", "Relation", "BaseAsset");
		attribute("Actual", "Date", "Date", null);
		attribute("Actual", "Value", "Numeric", null);
		attribute("Actual", "Member", "Relation", "Member");
		attribute("Actual", "Workitem", "Relation", "BaseAsset");
		inverses.put("*.Attachments", new String[] { "Attachment", "Asset" });
		inverses.put("*.Links", new String[] { "Link", "Asset" });
		inverses.put("*.Actuals", new String[] { "Actual", "Workitem" });
		inverses.put("*.MentionedInExpressions", new String[] { "Expression", "Mentions" });
		inverses.put("Conversation.ContainedExpressions", new String[] { "Expression", "BelongsTo" });
		inverses.put("*.Children", new String[] { "*", "Parent" });
		inverses.put("Timebox.ScheduledScopes", new String[] { "Scope", "Schedule" });
	}

	private AttributeDefinition attribute(String type, String name, String attributeType, String related) {
		AttributeDefinition definition = new AttributeDefinition(name, attributeType, related);
		types.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(name, definition);
		return definition;
	}

	/** Adds a custom attribute to an asset type, as a VersionOne administrator would. */
	public void addAttribute(String type, String name, String attributeType, String related, boolean multi) {
		attribute(type, name, attributeType, related).multi = multi;
	}

	/** Sets the display name loc-2.v1 gives for a localization key. */
	public void setDisplayName(String key, String label) {
		displayNames.put(key, label);
	}

	/** Adds a member who signs in with the given username and password; returns its reference. */
	public synchronized String addMember(String username, String name, String password) {
		passwords.put(username, password);
		return create("Member", Map.of("Name", List.of(name), "Username", List.of(username), "Email",
				List.of(username + "@example.com")));
	}

	/** Adds an asset with the given values (relations as "Type:id" references); returns its reference. */
	public synchronized String create(String type, Map<String, List<String>> values) {
		Asset asset = new Asset(type, nextId++);
		asset.values.putAll(values);
		touch(asset, true);
		assets.put(asset.ref(), asset);
		return asset.ref();
	}

	/** The single value of an asset's attribute, or null. */
	public synchronized String value(String ref, String attribute) {
		List<String> values = values(ref, attribute);
		return values.isEmpty() ? null : values.get(0);
	}

	/** The values of an asset's attribute or relation, as the server keeps them. */
	public synchronized List<String> values(String ref, String attribute) {
		Asset asset = assets.get(ref);
		return asset == null ? List.of() : resolve(List.of(asset), attribute);
	}

	public synchronized boolean exists(String ref) {
		return assets.containsKey(ref);
	}

	public synchronized String state(String ref) {
		return assets.get(ref).state;
	}

	/** The assets of a type whose relation or attribute holds the value. */
	public synchronized List<String> find(String type, String attribute, String value) {
		return assets.values().stream().filter(a -> a.type.equals(type))
				.filter(a -> resolve(List.of(a), attribute).contains(value)).map(Asset::ref)
				.collect(Collectors.toList());
	}

	private void touch(Asset asset, boolean created) {
		String now = now();
		if (created && types.getOrDefault(asset.type, Map.of()).containsKey("CreateDateUTC")) {
			asset.values.put("CreateDateUTC", List.of(now));
		}
		if (types.getOrDefault(asset.type, Map.of()).containsKey("ChangeDateUTC")) {
			asset.values.put("ChangeDateUTC", List.of(now));
		}
		if (created && types.getOrDefault(asset.type, Map.of()).containsKey("Number")) {
			asset.values.put("Number", List.of(prefix(asset.type) + "-" + String.format("%05d", asset.id)));
		}
		asset.moment = moment++;
	}

	private static String prefix(String type) {
		switch (type) {
		case "Task":
			return "TK";
		case "Test":
			return "AT";
		case "Story":
			return "S";
		default:
			return type.substring(0, 1);
		}
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	// ---- HTTP ----

	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			authenticate(exchange);
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			synchronized (this) {
				if (path.startsWith("/meta.v1/")) {
					reply(exchange, 200, "text/xml", meta(path.substring("/meta.v1/".length())));
				} else if (path.equals("/loc-2.v1")) {
					reply(exchange, 200, "application/json", localize(exchange.getRequestURI().getRawQuery()));
				} else if (path.equals("/api/tags/all")) {
					reply(exchange, 200, "application/json", tags());
				} else if (ATTACHMENT_PATH.matcher(path).matches()) {
					content(exchange, method, path, body);
				} else {
					Matcher data = DATA_PATH.matcher(path);
					if (!data.matches()) {
						throw new Failure(404, "Not found: " + path);
					}
					Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
					String result;
					if (data.group(2) == null) {
						result = method.equals("POST") ? save(new Asset(data.group(1), nextId++), body, true)
								: query(data.group(1), query);
					} else {
						Asset asset = assets.get(data.group(1) + ":" + data.group(2));
						if (asset == null) {
							throw new Failure(404, "Violation'Invalid'" + data.group(1) + "/" + data.group(2));
						}
						result = method.equals("POST") ? post(asset, query.get("op"), body)
								: write(asset, select(asset.type, query.get("sel")), true);
					}
					// Every Data API answer is XML in this stub, whatever the request's Accept
					// header asks for, while VersionOne's rest-1.v1 can also answer in JSON.
					reply(exchange, 200, "text/xml", result);
				}
			}
		} catch (Failure e) {
			reply(exchange, e.status, "text/xml", "<Error href=\"" + escape(exchange.getRequestURI().getPath())
					+ "\"><Message>" + escape(e.getMessage()) + "</Message></Error>");
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/xml", "<Error><Message>" + escape(String.valueOf(e)) + "</Message></Error>");
		} finally {
			exchange.close();
		}
	}

	/**
	 * Only Basic credentials and the V1Session cookie handed out below sign a member in here;
	 * VersionOne also accepts access tokens sent as a Bearer Authorization header, which this stub
	 * answers with 401.
	 */
	private void authenticate(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher session = Pattern.compile("V1Session=(\\w+)").matcher(cookies == null ? "" : cookies);
		synchronized (this) {
			if (session.find() && sessions.containsKey(session.group(1))) {
				signedIn = sessions.get(session.group(1));
				return;
			}
		}
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
					.split(":", 2);
			if (credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0]))) {
				synchronized (this) {
					signedIn = find("Member", "Username", credentials[0]).get(0);
					String id = Long.toHexString(Double.doubleToLongBits(Math.random())) + sessions.size();
					sessions.put(id, signedIn);
					exchange.getResponseHeaders().add("Set-Cookie", "V1Session=" + id + "; Path=/");
				}
				return;
			}
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"VersionOne\"");
		throw new Failure(401, "Unauthorized");
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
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
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	// ---- meta.v1 and loc-2.v1 ----

	private String meta(String path) {
		String[] parts = path.split("/");
		Map<String, AttributeDefinition> definitions = types.get(parts[0]);
		if (definitions == null) {
			throw new Failure(404, "Unknown AssetType: " + parts[0]);
		}
		if (parts.length > 1) {
			AttributeDefinition definition = definitions.get(parts[1]);
			if (definition == null) {
				throw new Failure(404, "Unknown AttributeDefinition: " + path);
			}
			return definition(parts[0], definition);
		}
		StringBuilder xml = new StringBuilder("<AssetType name=\"" + parts[0] + "\" token=\"" + parts[0] + "\">");
		definitions.values().forEach(d -> xml.append(definition(parts[0], d)));
		return xml.append("</AssetType>").toString();
	}

	private String definition(String type, AttributeDefinition d) {
		StringBuilder xml = new StringBuilder("<AttributeDefinition name=\"").append(d.name)
				.append("\" token=\"").append(type).append('.').append(d.name).append("\" displayname=\"")
				.append(localizationKey(type, d.name)).append("\" attributetype=\"").append(d.type)
				.append("\" isreadonly=\"").append(d.readOnly).append("\" isrequired=\"").append(d.required)
				.append("\" ismultivalue=\"").append(d.multi).append("\" iscustom=\"false\" version=\"")
				.append(version).append("\">");
		if (d.related != null) {
			xml.append("<RelatedAsset nameref=\"").append(d.related).append("\"/>");
		}
		return xml.append("</AttributeDefinition>").toString();
	}

	private static String localizationKey(String type, String attribute) {
		return "AttributeDefinition'" + attribute + "'" + type;
	}

	private String localize(String rawQuery) {
		String keys = rawQuery == null ? "" : decode(rawQuery).replaceAll("^\\[|\\]$", "");
		StringBuilder json = new StringBuilder("{");
		for (String key : keys.split(",")) {
			if (key.isEmpty()) {
				continue;
			}
			String label = displayNames.get(key);
			if (label == null) {
				// an unknown key is answered with itself, or an attribute's name for its definition key
				String[] parts = key.split("'");
				label = parts.length == 3 && parts[0].equals("AttributeDefinition") ? parts[1] : key;
			}
			json.append(json.length() > 1 ? "," : "").append(jsonString(key)).append(':').append(jsonString(label));
		}
		return json.append('}').toString();
	}

	private String tags() {
		Set<String> tags = new LinkedHashSet<>();
		assets.values().forEach(a -> tags.addAll(a.values.getOrDefault("TaggedWith", List.of())));
		StringBuilder json = new StringBuilder("{");
		int index = 0;
		for (String tag : tags) {
			json.append(index > 0 ? "," : "").append('"').append(index++).append("\":{\"tag\":")
					.append(jsonString(tag)).append('}');
		}
		return json.append('}').toString();
	}

	private static String jsonString(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	// ---- rest-1.v1 queries ----

	private String query(String type, Map<String, String> query) {
		if (!types.containsKey(type) && !type.equals("BaseAsset")) {
			throw new Failure(404, "Unknown AssetType: " + type);
		}
		// Only the where, with, sort, page and sel parameters are read here; VersionOne's find,
		// findin and asof parameters are ignored, so such queries give unfiltered results for the
		// current moment.
		Predicate<Asset> where = where(query.get("where"), with(query.get("with")));
		List<Asset> matches = assets.values().stream()
				.filter(a -> a.type.equals(type) || type.equals("BaseAsset") && types.get(a.type).containsKey("Number"))
				.filter(where).collect(Collectors.toList());
		String sort = query.get("sort");
		if (sort != null && !sort.isEmpty()) {
			Comparator<Asset> order = null;
			for (String key : sort.split(",")) {
				boolean descending = key.startsWith("-");
				String attribute = descending ? key.substring(1) : key;
				Comparator<Asset> next = Comparator.comparing(a -> sortKey(a, attribute));
				next = descending ? next.reversed() : next;
				order = order == null ? next : order.thenComparing(next);
			}
			matches.sort(order);
		}
		int pageSize = Integer.MAX_VALUE;
		int pageStart = 0;
		if (query.containsKey("page")) {
			String[] page = query.get("page").split(",");
			pageSize = Integer.parseInt(page[0]);
			pageStart = page.length > 1 ? Integer.parseInt(page[1]) : 0;
		}
		List<String> select = select(type, query.get("sel"));
		StringBuilder xml = new StringBuilder("<Assets total=\"").append(matches.size()).append("\" pageSize=\"")
				.append(pageSize == Integer.MAX_VALUE ? matches.size() : pageSize).append("\" pageStart=\"")
				.append(pageStart).append("\">");
		matches.stream().skip(pageStart).limit(pageSize).forEach(a -> xml.append(write(a, select, false)));
		return xml.append("</Assets>").toString();
	}

	private String sortKey(Asset asset, String attribute) {
		if (attribute.equals("ID")) {
			return String.format("%019d", asset.id);
		}
		return String.join(",", resolve(List.of(asset), attribute));
	}

	private static Map<String, String> with(String with) {
		Map<String, String> tokens = new LinkedHashMap<>();
		if (with != null && !with.isEmpty()) {
			for (String token : with.split("\\|")) {
				String[] parts = token.split("=", 2);
				tokens.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}
		return tokens;
	}

	private Predicate<Asset> where(String where, Map<String, String> tokens) {
		if (where == null || where.isBlank()) {
			return a -> true;
		}
		Predicate<Asset> any = null;
		for (String alternative : where.split("\\|")) {
			Predicate<Asset> all = a -> true;
			for (String term : alternative.split(";")) {
				Matcher matcher = TERM.matcher(term);
				if (!matcher.matches()) {
					throw new Failure(400, "Invalid WHERE parameter: " + term);
				}
				String path = matcher.group(1);
				String operator = matcher.group(2);
				String value = literal(matcher.group(3), tokens);
				all = all.and(a -> compare(resolve(List.of(a), path), operator, value));
			}
			any = any == null ? all : any.or(all);
		}
		return any;
	}

	private static String literal(String text, Map<String, String> tokens) {
		if (text.startsWith("$")) {
			String value = tokens.get(text);
			if (value == null) {
				throw new Failure(400, "Invalid WHERE parameter: no value for " + text);
			}
			return value.replaceAll("^'(.*)'$", "$1");
		}
		return text.replaceAll("^'(.*)'$|^\"(.*)\"$", "$1$2");
	}

	private static boolean compare(List<String> values, String operator, String value) {
		boolean isNull = value.isEmpty() || value.equals("NULL");
		switch (operator) {
		case "=":
			return isNull ? values.isEmpty() || values.stream().allMatch(String::isEmpty) : values.contains(value);
		case "!=":
			return isNull ? values.stream().anyMatch(v -> !v.isEmpty()) : !values.contains(value);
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
			// dates are ISO text and compare as text, with or without a trailing Z
			return left.replace("Z", "").compareTo(right.replace("Z", ""));
		}
	}

	/** The values a path ("Status.Name", "Owners", "ID") reaches from the given assets. */
	private List<String> resolve(List<Asset> from, String path) {
		List<Asset> current = from;
		String[] segments = path.split("\\.");
		for (int i = 0; i < segments.length - 1; i++) {
			List<Asset> next = new ArrayList<>();
			for (Asset asset : current) {
				for (String ref : relation(asset, segments[i])) {
					Asset target = assets.get(ref);
					if (target != null) {
						next.add(target);
					}
				}
			}
			current = next;
		}
		String last = segments[segments.length - 1];
		List<String> values = new ArrayList<>();
		for (Asset asset : current) {
			values.addAll(relation(asset, last));
		}
		return values;
	}

	/** The values (or references) of one attribute or relation of an asset, forward or inverse. */
	private List<String> relation(Asset asset, String name) {
		switch (name) {
		case "ID":
			return List.of(asset.ref());
		case "Key":
			return List.of(String.valueOf(asset.id));
		case "AssetType":
			return List.of(asset.type);
		case "AssetState":
			return List.of(asset.state);
		case "IsClosed":
			return List.of(String.valueOf(asset.state.equals(CLOSED)));
		case "Moment":
			return List.of(String.valueOf(asset.moment));
		default:
			String[] inverse = inverses.getOrDefault(asset.type + "." + name, inverses.get("*." + name));
			if (inverse != null && !asset.values.containsKey(name)) {
				return assets.values().stream()
						.filter(a -> inverse[0].equals("*") || a.type.equals(inverse[0]))
						.filter(a -> a.values.getOrDefault(inverse[1], List.of()).contains(asset.ref()))
						.map(Asset::ref).collect(Collectors.toList());
			}
			return asset.values.getOrDefault(name, List.of());
		}
	}

	private boolean isRelation(String type, String path) {
		String[] segments = path.split("\\.");
		String last = segments[segments.length - 1];
		if (inverses.containsKey(type + "." + last) || inverses.containsKey("*." + last)) {
			return true;
		}
		for (Map<String, AttributeDefinition> definitions : types.values()) {
			AttributeDefinition definition = definitions.get(last);
			if (definition != null && definition.type.equals("Relation")) {
				return segments.length == 1 ? types.get(type) != null && types.get(type).containsKey(last) : true;
			}
		}
		return false;
	}

	private List<String> select(String type, String sel) {
		if (sel == null || sel.isEmpty()) {
			return new ArrayList<>(types.getOrDefault(type, Map.of()).keySet());
		}
		return Arrays.stream(sel.split(",")).filter(s -> !s.isEmpty()).distinct().collect(Collectors.toList());
	}

	private String write(Asset asset, List<String> select, boolean withMoment) {
		StringBuilder xml = new StringBuilder("<Asset href=\"/rest-1.v1/Data/").append(asset.type).append('/')
				.append(asset.id).append("\" id=\"").append(asset.ref())
				.append(withMoment ? ":" + asset.moment : "").append("\">");
		for (String path : select) {
			List<String> values = resolve(List.of(asset), path);
			if (isRelation(asset.type, path)) {
				xml.append("<Relation name=\"").append(escape(path)).append("\">");
				values.forEach(v -> xml.append("<Asset idref=\"").append(escape(v)).append("\"/>"));
				xml.append("</Relation>");
				// the names of the related assets come with the relation, in the same order
				xml.append("<Attribute name=\"").append(escape(path)).append(".Name\">");
				resolve(List.of(asset), path + ".Name").forEach(v -> xml.append("<Value>").append(escape(v)).append("</Value>"));
				xml.append("</Attribute>");
			} else {
				AttributeDefinition definition = types.getOrDefault(asset.type, Map.of()).get(path);
				xml.append("<Attribute name=\"").append(escape(path)).append("\">");
				if (definition != null && !definition.multi || !path.contains(".") && definition == null) {
					xml.append(values.isEmpty() ? "" : escape(values.get(0)));
				} else {
					values.forEach(v -> xml.append("<Value>").append(escape(v)).append("</Value>"));
				}
				xml.append("</Attribute>");
			}
		}
		return xml.append("</Asset>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- rest-1.v1 changes ----

	private String post(Asset asset, String op, byte[] body) {
		if (op == null) {
			return save(asset, body, false);
		}
		switch (op) {
		case "Delete":
			assets.remove(asset.ref());
			break;
		case "Reactivate":
			asset.state = ACTIVE;
			break;
		case "QuickClose":
		case "Inactivate":
			asset.state = CLOSED;
			break;
		default:
			throw new Failure(400, "Unknown operation: " + op);
		}
		touch(asset, false);
		return write(asset, List.of(), true);
	}

	private String save(Asset asset, byte[] body, boolean created) {
		if (!types.containsKey(asset.type)) {
			throw new Failure(404, "Unknown AssetType: " + asset.type);
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			applyJson(asset, text);
		} else if (!text.isEmpty()) {
			applyXml(asset, text);
		}
		if (created) {
			for (AttributeDefinition definition : types.get(asset.type).values()) {
				if (definition.required && asset.values.getOrDefault(definition.name, List.of()).isEmpty()) {
					throw new Failure(400, "Violation'Required'" + asset.type + "." + definition.name);
				}
			}
			// the creator (a comment's author) is the signed-in member unless the request names one
			for (String creator : List.of("CreatedBy", "Author")) {
				if (types.get(asset.type).containsKey(creator) && !asset.values.containsKey(creator)) {
					asset.values.put(creator, List.of(signedIn));
				}
			}
			if (asset.type.equals("Attachment")) {
				asset.values.put("Content", List.of("/attachment.img/" + asset.id));
			}
			assets.put(asset.ref(), asset);
		}
		touch(asset, created);
		return write(asset, select(asset.type, null), true);
	}

	private void applyXml(Asset asset, String text) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new Failure(400, "Invalid XML: " + e.getMessage());
		}
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			String name = element.getAttribute("name");
			checkWritable(asset.type, name);
			if (element.getTagName().equals("Attribute")) {
				asset.values.put(name, element.getTextContent().isEmpty() ? List.of() : List.of(element.getTextContent()));
			} else if (element.getTagName().equals("Relation")) {
				List<String> refs = new ArrayList<>(
						"set".equals(element.getAttribute("act")) ? List.of() : asset.values.getOrDefault(name, List.of()));
				NodeList targets = element.getElementsByTagName("Asset");
				for (int j = 0; j < targets.getLength(); j++) {
					Element target = (Element) targets.item(j);
					String ref = target.getAttribute("idref");
					if (!assets.containsKey(ref)) {
						throw new Failure(400, "Invalid OID token: " + ref + " for " + name);
					}
					if ("remove".equals(target.getAttribute("act"))) {
						refs.remove(ref);
					} else if (!refs.contains(ref)) {
						refs.add(ref);
					}
				}
				asset.values.put(name, refs);
			}
		}
	}

	private static final Pattern TAG_ACTION = Pattern
			.compile("\\{\\s*\"idref\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"act\"\\s*:\\s*\"(\\w+)\"\\s*}");

	/** The JSON form of an update, as the connector sends it for tags: {"Attributes":{"TaggedWith":{"value":[...]}}}. */
	private void applyJson(Asset asset, String text) {
		// Only a TaggedWith update is taken in JSON here and any other JSON body fails with 400,
		// though VersionOne's Data API also accepts JSON updates for other attributes.
		if (!text.contains("\"TaggedWith\"")) {
			throw new Failure(400, "Unsupported JSON update");
		}
		List<String> tags = new ArrayList<>(asset.values.getOrDefault("TaggedWith", List.of()));
		Matcher matcher = TAG_ACTION.matcher(text);
		while (matcher.find()) {
			String tag = matcher.group(1).replace("\\\"", "\"").replace("\\\\", "\\");
			if (matcher.group(2).equals("remove")) {
				tags.remove(tag);
			} else if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
		asset.values.put("TaggedWith", tags);
	}

	private void checkWritable(String type, String name) {
		AttributeDefinition definition = types.get(type).get(name);
		if (definition == null) {
			throw new Failure(400, "Unknown attribute: " + type + "." + name);
		}
		if (definition.readOnly) {
			throw new Failure(400, "Violation'ReadOnly'" + type + "." + name);
		}
	}

	// ---- attachment content ----

	private void content(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
		Matcher matcher = ATTACHMENT_PATH.matcher(path);
		matcher.matches();
		Asset attachment = assets.get("Attachment:" + matcher.group(1));
		if (attachment == null) {
			throw new Failure(404, "Attachment not found");
		}
		if (method.equals("POST")) {
			attachment.content = body;
			reply(exchange, 200, "text/plain", "");
			return;
		}
		byte[] content = attachment.content == null ? new byte[0] : attachment.content;
		exchange.getResponseHeaders().add("Content-Type", attachment.values.getOrDefault("ContentType",
				List.of("application/octet-stream")).get(0));
		if (method.equals("HEAD")) {
			exchange.getResponseHeaders().add("Content-Length", String.valueOf(content.length));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
		if (content.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		}
	}
}
