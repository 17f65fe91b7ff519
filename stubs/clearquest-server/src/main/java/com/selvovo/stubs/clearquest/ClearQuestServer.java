/*
 * Stand-in for an IBM Rational ClearQuest web server's OSLC REST interface, for tests on this machine: it listens on
 * a free loopback port, asks for HTTP basic auth, and keeps one repository with its databases, record types (served
 * as XSD schemas and Atom feeds), users, records, reference lists, attachments, state actions and saved queries in
 * memory. Records created through it can be read back, searched, updated, moved through actions and deleted.
 */
package com.selvovo.stubs.clearquest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClearQuestServer implements AutoCloseable {

	static final String CQ = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/";

	static final String CMAPI = "http://www.ibm.com/xmlns/prod/rational/clearquest/cmapi/1.0";

	static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	static final String OSLC_CM = "http://open-services.net/xmlns/cm/1.0/";

	static final String ATOM = "http://www.w3.org/2005/Atom";

	static final String DISCOVERY = "http://open-services.net/xmlns/discovery/1.0/";

	static final String DCTERMS = "http://purl.org/dc/terms/";

	private static final String NAMESPACES = " xmlns:cq=\"" + CQ + "\" xmlns:cmapi=\"" + CMAPI + "\" xmlns:rdf=\""
			+ RDF + "\" xmlns:oslc_cm=\"" + OSLC_CM + "\" xmlns:dcterms=\"" + DCTERMS + "\"";

	private static final DateTimeFormatter DATES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
			.withZone(ZoneOffset.UTC);

	private static final Pattern DB_PATH = Pattern.compile("/oslc/repo/([^/]+)/db/([^/]+)/([a-z-]+)(?:/(.*))?");

	private static final Pattern RECORD_ID = Pattern.compile("([^/-]+)-(\\d+)");

	public static final String USERS = "users";

	/** The kinds of record fields, each served with the XSD shape the real server gives it. */
	public enum Kind {
		STRING, MULTILINE, INTEGER, DATE_TIME, CHOICE, STATE, REFERENCE, REFERENCE_LIST, ATTACHMENTS
	}

	/** A field of a record type. */
	public static final class FieldDef {
		final String name;
		final Kind kind;
		final String target;
		final List<String> values;
		boolean required;

		FieldDef(String name, Kind kind, String target, List<String> values) {
			this.name = name;
			this.kind = kind;
			this.target = target;
			this.values = values;
		}

		public FieldDef required() {
			required = true;
			return this;
		}
	}

	/** An action of a record type: its kind (CHANGE_STATE, MODIFY, ...), the states it leaves and the one it reaches. */
	static final class ActionDef {
		final String name;
		final String kind;
		final String toState;
		final List<String> fromStates;

		ActionDef(String name, String kind, String toState, List<String> fromStates) {
			this.name = name;
			this.kind = kind;
			this.toState = toState;
			this.fromStates = fromStates;
		}
	}

	/** A record type: stateful and submittable ones are what the connector works with; others are looked up. */
	public final class RecordType {
		final String name;
		final boolean stateless;
		final Map<String, FieldDef> fields = new LinkedHashMap<>();
		final List<ActionDef> actions = new ArrayList<>();
		final List<String> values = new ArrayList<>();

		RecordType(String name, boolean stateless) {
			this.name = name;
			this.stateless = stateless;
		}

		public FieldDef field(String name, Kind kind) {
			return add(new FieldDef(name, kind, null, List.of()));
		}

		public FieldDef choice(String name, String... values) {
			return add(new FieldDef(name, Kind.CHOICE, null, List.of(values)));
		}

		public FieldDef state(String... states) {
			return add(new FieldDef("State", Kind.STATE, null, List.of(states)));
		}

		public FieldDef reference(String name, String targetType, boolean list) {
			return add(new FieldDef(name, list ? Kind.REFERENCE_LIST : Kind.REFERENCE, targetType, List.of()));
		}

		public RecordType action(String name, String kind, String toState, String... fromStates) {
			actions.add(new ActionDef(name, kind, toState, List.of(fromStates)));
			return this;
		}

		/** Adds a value of a stateless type (a row that reference fields may name). */
		public RecordType value(String value) {
			values.add(value);
			return this;
		}

		private FieldDef add(FieldDef field) {
			fields.put(field.name, field);
			return field;
		}
	}

	static final class Attachment {
		final long id;
		final String fileName;
		final String description;
		final byte[] content;

		Attachment(long id, String fileName, String description, byte[] content) {
			this.id = id;
			this.fileName = fileName;
			this.description = description;
			this.content = content;
		}
	}

	static final class Record {
		final RecordType type;
		final long dbid;
		final String formattedId;
		final Map<String, Object> values = new LinkedHashMap<>();
		final List<String[]> history = new ArrayList<>();
		final List<Attachment> attachments = new ArrayList<>();

		Record(RecordType type, long dbid, String formattedId) {
			this.type = type;
			this.dbid = dbid;
			this.formattedId = formattedId;
		}
	}

	static final class User {
		final String login;
		final String fullName;
		final String email;
		final String password;
		final long dbid;

		User(String login, String fullName, String email, String password, long dbid) {
			this.login = login;
			this.fullName = fullName;
			this.email = email;
			this.password = password;
			this.dbid = dbid;
		}
	}

	/** A saved query (type and an optional field=value condition) or, with no type, a folder of them. */
	static final class SavedQuery {
		final String id;
		final String title;
		final String type;
		final String field;
		final String value;
		final List<SavedQuery> children = new ArrayList<>();

		SavedQuery(String id, String title, String type, String field, String value) {
			this.id = id;
			this.title = title;
			this.type = type;
			this.field = field;
			this.value = value;
		}
	}

	private final HttpServer server;

	private final String repository;

	private final Map<String, Map<Long, Record>> databases = new LinkedHashMap<>();

	private final Map<String, RecordType> types = new LinkedHashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();

	private final SavedQuery rootFolder = new SavedQuery("0", "", null, null, null);

	private long nextDbid = 33554433L;

	private long nextQueryId = 1;

	private final Map<String, Integer> submitted = new LinkedHashMap<>();

	private Instant lastChange = Instant.EPOCH;

	public ClearQuestServer(String repository) throws IOException {
		this.repository = repository;
		types.put(USERS, new RecordType(USERS, true));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The location a repository setting points the connector at. */
	public String uri() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void addDatabase(String name) {
		databases.put(name, new TreeMap<>());
	}

	public synchronized void addUser(String login, String fullName, String email, String password) {
		users.put(login, new User(login, fullName, email, password, nextDbid++));
	}

	public synchronized RecordType addRecordType(String name, boolean stateless) {
		RecordType type = new RecordType(name, stateless);
		types.put(name, type);
		return type;
	}

	/** Adds a folder under the root (parent null) or another folder, and returns its id. */
	public synchronized String addQueryFolder(String parentId, String title) {
		SavedQuery folder = new SavedQuery("f" + nextQueryId++, title, null, null, null);
		folder(parentId).children.add(folder);
		return folder.id;
	}

	/** Adds a query of records of a type whose field equals a value (field null: all records). */
	public synchronized String addQuery(String parentId, String title, String type, String field, String value) {
		SavedQuery query = new SavedQuery(String.valueOf(nextQueryId++), title, type, field, value);
		folder(parentId).children.add(query);
		return query.id;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private SavedQuery folder(String id) {
		return id == null ? rootFolder : find(rootFolder, id);
	}

	private SavedQuery find(SavedQuery folder, String id) {
		for (SavedQuery child : folder.children) {
			if (child.id.equals(id)) {
				return child;
			}
			SavedQuery found = find(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/oslc/session")) {
				send(exchange, 200, "text/plain", new byte[0]);
				return;
			}
			User user = authenticate(exchange);
			if (user == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ClearQuest\"");
				error(exchange, 401, "CRVSV0034E Login failed");
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			if (path.equals("/oslc/repo/" + repository) || path.equals("/oslc/repo/" + repository + "/")) {
				catalog(exchange);
				return;
			}
			Matcher matcher = DB_PATH.matcher(path);
			if (!matcher.matches() || !matcher.group(1).equals(repository) || !databases.containsKey(matcher.group(2))) {
				error(exchange, 404, "CRVSV0010E Resource not found: " + path);
				return;
			}
			String db = matcher.group(2);
			String rest = matcher.group(4) == null ? "" : decode(matcher.group(4));
			switch (matcher.group(3)) {
			case "record-type":
				recordTypes(exchange, db, rest);
				break;
			case "record":
				records(exchange, db, rest, query, user);
				break;
			case "query-folder":
				queryFolder(exchange, db, rest);
				break;
			case "query":
				runQuery(exchange, db, rest, query);
				break;
			default:
				error(exchange, 404, "CRVSV0010E Resource not found: " + path);
			}
		} catch (NotFound e) {
			error(exchange, 404, e.getMessage());
		} catch (RuntimeException e) {
			error(exchange, 400, "CRVSV0000E " + e.getMessage());
		} finally {
			exchange.close();
		}
	}

	private User authenticate(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
				.split(":", 2);
		User user = users.get(credentials[0]);
		return user != null && credentials.length == 2 && user.password.equals(credentials[1]) ? user : null;
	}

	private void catalog(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<oslc_disc:ServiceProviderCatalog xmlns:oslc_disc=\"" + DISCOVERY
				+ "\" xmlns:dcterms=\"" + DCTERMS + "\">");
		for (String db : databases.keySet()) {
			xml.append("<oslc_disc:entry><oslc_disc:ServiceProvider><dcterms:title>").append(esc(repository + "/" + db))
					.append("</dcterms:title></oslc_disc:ServiceProvider></oslc_disc:entry>");
		}
		xml(exchange, 200, xml.append("</oslc_disc:ServiceProviderCatalog>").toString());
	}

	// record types: feed, XSD schema and choice lists

	private void recordTypes(HttpExchange exchange, String db, String rest) throws IOException {
		if (rest.isEmpty()) {
			StringBuilder feed = feedStart(types.size(), null);
			for (RecordType type : types.values()) {
				feed.append("<entry><id>").append(esc(typeUri(db, type.name))).append("</id><title>")
						.append(esc(type.name)).append("</title><content type=\"application/xml\"><cq:recordType>")
						.append("<cmapi:is_stateless>").append(type.stateless).append("</cmapi:is_stateless>")
						.append("<cmapi:is_submittable>").append(!type.stateless)
						.append("</cmapi:is_submittable></cq:recordType></content></entry>");
			}
			xml(exchange, 200, feed.append("</feed>").toString());
			return;
		}
		String[] parts = rest.split("/");
		RecordType type = types.get(parts[0]);
		if (type == null) {
			error(exchange, 404, "CRVSV0010E No record type " + parts[0]);
		} else if (parts.length == 1) {
			xml(exchange, 200, schema(db, type));
		} else if (parts[1].equals("choice-list")) {
			String fieldName = query(exchange.getRequestURI().getRawQuery()).get("oslc_cm.properties");
			FieldDef field = type.fields.get(fieldName);
			if (field == null) {
				error(exchange, 404, "CRVSV0010E No field " + fieldName);
				return;
			}
			StringBuilder xml = new StringBuilder("<cq:" + type.name + NAMESPACES + "><cq:fieldChoiceLists><cq:"
					+ field.name + ">");
			for (String value : choices(field)) {
				xml.append("<cq:value>").append(esc(value)).append("</cq:value>");
			}
			xml(exchange, 200, xml.append("</cq:" + field.name + "></cq:fieldChoiceLists></cq:" + type.name + ">")
					.toString());
		} else {
			error(exchange, 404, "CRVSV0010E Resource not found");
		}
	}

	private List<String> choices(FieldDef field) {
		if (field.kind == Kind.REFERENCE || field.kind == Kind.REFERENCE_LIST) {
			RecordType target = types.get(field.target);
			return target.name.equals(USERS) ? new ArrayList<>(users.keySet()) : target.values;
		}
		return field.values;
	}

	private String schema(String db, RecordType type) {
		StringBuilder xsd = new StringBuilder("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"" + NAMESPACES
				+ "><xs:element name=\"" + esc(type.name) + "\"><xs:complexType><xs:choice>");
		xsd.append("<xs:element name=\"id\" cq:systemOwned=\"true\" cq:readOnly=\"true\"><xs:simpleType><xs:restriction base=\"string\">"
				+ "<xs:maxLength value=\"13\"/></xs:restriction></xs:simpleType></xs:element>");
		for (FieldDef field : type.fields.values()) {
			xsd.append("<xs:element name=\"").append(esc(field.name)).append('"');
			if (field.required) {
				xsd.append(" cq:required=\"true\"");
			}
			switch (field.kind) {
			case STRING:
				xsd.append("><xs:simpleType><xs:restriction base=\"string\"><xs:maxLength value=\"254\"/>"
						+ "</xs:restriction></xs:simpleType></xs:element>");
				break;
			case MULTILINE:
				xsd.append(" type=\"cqf:multilineString\"/>");
				break;
			case INTEGER:
				xsd.append(" type=\"cqf:integer\"/>");
				break;
			case DATE_TIME:
				xsd.append(" type=\"cqf:dateTime\"/>");
				break;
			case CHOICE:
			case STATE:
				if (field.kind == Kind.STATE) {
					xsd.append(" cq:systemOwned=\"true\" cq:readOnly=\"true\"");
				}
				xsd.append("><xs:simpleType><xs:union><xs:simpleType><xs:restriction base=\"string\">");
				for (String value : field.values) {
					xsd.append("<xs:enumeration value=\"").append(esc(value)).append("\"/>");
				}
				xsd.append("</xs:restriction></xs:simpleType></xs:union></xs:simpleType></xs:element>");
				break;
			case REFERENCE:
				xsd.append(" type=\"cqf:reference\" cq:refURI=\"").append(esc(typeUri(db, field.target)))
						.append("\"/>");
				break;
			case REFERENCE_LIST:
				xsd.append(" type=\"cqf:referenceList\" cq:refURI=\"").append(esc(typeUri(db, field.target)))
						.append("\"><xs:complexType><xs:sequence/></xs:complexType></xs:element>");
				break;
			case ATTACHMENTS:
				xsd.append(" type=\"cqf:attachmentList\"/>");
				break;
			default:
				throw new IllegalStateException(field.kind.name());
			}
		}
		return xsd.append("</xs:choice></xs:complexType></xs:element></xs:schema>").toString();
	}

	// records

	private void records(HttpExchange exchange, String db, String rest, Map<String, String> query, User user)
			throws IOException {
		String method = exchange.getRequestMethod();
		if (rest.isEmpty()) {
			if (method.equals("POST")) {
				create(exchange, db, user);
			} else {
				search(exchange, db, query);
			}
			return;
		}
		String[] parts = rest.split("/");
		Record record = record(db, parts[0]);
		if (record == null) {
			error(exchange, 404, "CRVSV0010E No record " + parts[0]);
			return;
		}
		String action = query.get("rcm.action");
		if (parts.length == 1) {
			if (method.equals("DELETE")) {
				databases.get(db).remove(record.dbid);
				send(exchange, 204, null, null);
			} else if (method.equals("PUT") && "Modify".equals(action)) {
				modify(record, parse(exchange), user);
				send(exchange, 204, null, null);
			} else if (method.equals("PUT") && action != null) {
				perform(exchange, record, action, parse(exchange), user);
			} else {
				xml(exchange, 200, recordXml(db, record, properties(query.get("oslc_cm.properties")), true));
			}
		} else if (parts[1].equals("action")) {
			List<ActionDef> actions = available(record);
			StringBuilder feed = feedStart(actions.size(), null);
			for (ActionDef def : actions) {
				feed.append("<entry><id>").append(esc(recordUri(db, record) + "/action/" + def.name))
						.append("</id><title>").append(esc(def.name))
						.append("</title><content type=\"application/xml\"><cq:action><cmapi:type>").append(def.kind)
						.append("</cmapi:type></cq:action></content></entry>");
			}
			xml(exchange, 200, feed.append("</feed>").toString());
		} else if (parts[1].equals("field") && parts.length >= 3) {
			FieldDef field = record.type.fields.get(parts[2]);
			if (field == null) {
				error(exchange, 404, "CRVSV0010E No field " + parts[2]);
			} else if (field.kind == Kind.ATTACHMENTS) {
				attachments(exchange, db, record, field, Arrays.copyOfRange(parts, 3, parts.length), user);
			} else if (method.equals("PUT")) {
				setList(record, field, children(parse(exchange)));
				touch(record, user);
				send(exchange, 204, null, null);
			} else {
				listXml(exchange, db, record, field);
			}
		} else {
			error(exchange, 404, "CRVSV0010E Resource not found");
		}
	}

	private Record record(String db, String id) {
		Matcher matcher = RECORD_ID.matcher(id);
		if (!matcher.matches()) {
			return null;
		}
		Record record = databases.get(db).get(Long.valueOf(matcher.group(2)));
		return record != null && record.type.name.equals(matcher.group(1)) ? record : null;
	}

	private void create(HttpExchange exchange, String db, User user) throws IOException {
		JsonObject json = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8)).getAsJsonObject();
		String typeUri = json.getAsJsonObject("dc:type").get("rdf:resource").getAsString();
		RecordType type = types.get(typeUri.substring(typeUri.lastIndexOf('/') + 1));
		if (type == null || type.stateless) {
			error(exchange, 400, "CRVSV0201E Record type cannot be submitted: " + typeUri);
			return;
		}
		long dbid = nextDbid++;
		Record record = new Record(type, dbid, String.format("%s%08d", db, submitted.merge(db, 1, Integer::sum)));
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			FieldDef field = type.fields.get(entry.getKey());
			if (field == null) {
				continue;
			}
			if (entry.getValue().isJsonArray()) {
				List<String> values = new ArrayList<>();
				entry.getValue().getAsJsonArray()
						.forEach(v -> values.add(v.getAsJsonObject().get("value").getAsString()));
				setList(record, field, values);
			} else {
				set(record, field, entry.getValue().getAsString());
			}
		}
		for (FieldDef field : type.fields.values()) {
			if (field.kind == Kind.STATE) {
				record.values.put(field.name, field.values.get(0));
			}
			if (field.required && !record.values.containsKey(field.name)) {
				throw new IllegalArgumentException("CRVSV0130E Field " + field.name + " is mandatory");
			}
		}
		databases.get(db).put(dbid, record);
		touch(record, user);
		exchange.getResponseHeaders().add("Location", recordUri(db, record));
		send(exchange, 201, null, null);
	}

	private void modify(Record record, Element root, User user) {
		for (Element child : children(root)) {
			FieldDef field = record.type.fields.get(child.getLocalName());
			if (field == null || field.kind == Kind.STATE) {
				throw new IllegalArgumentException("CRVSV0131E Field " + child.getLocalName() + " cannot be set");
			}
			set(record, field, child.getTextContent());
		}
		touch(record, user);
	}

	private void perform(HttpExchange exchange, Record record, String name, Element root, User user)
			throws IOException {
		ActionDef action = available(record).stream().filter(a -> a.name.equals(name)).findFirst().orElse(null);
		if (action == null) {
			error(exchange, 400, "CRVSV0140E Action " + name + " is not available");
			return;
		}
		modify(record, root, user);
		if (action.toState != null) {
			record.values.put("State", action.toState);
		}
		send(exchange, 204, null, null);
	}

	private List<ActionDef> available(Record record) {
		Object state = record.values.get("State");
		return record.type.actions.stream().filter(a -> a.fromStates.isEmpty() || a.fromStates.contains(state))
				.collect(Collectors.toList());
	}

	private void set(Record record, FieldDef field, String value) {
		if (value == null || value.isEmpty()) {
			record.values.remove(field.name);
			return;
		}
		switch (field.kind) {
		case INTEGER:
			Long.parseLong(value);
			break;
		case DATE_TIME:
			DATES.parse(value);
			break;
		case CHOICE:
			if (!field.values.contains(value)) {
				throw new IllegalArgumentException("CRVSV0132E " + value + " is not a choice of " + field.name);
			}
			break;
		case REFERENCE:
			value = reference(field, value);
			break;
		case REFERENCE_LIST:
		case ATTACHMENTS:
		case STATE:
			throw new IllegalArgumentException("CRVSV0131E Field " + field.name + " cannot be set");
		default:
		}
		record.values.put(field.name, value);
	}

	private void setList(Record record, FieldDef field, List<?> values) {
		if (field.kind != Kind.REFERENCE_LIST) {
			throw new IllegalArgumentException("CRVSV0131E Field " + field.name + " is no list");
		}
		List<String> keys = new ArrayList<>();
		for (Object value : values) {
			String text = value instanceof Element ? ((Element) value).getAttributeNS(RDF, "resource")
					: (String) value;
			keys.add(reference(field, text));
		}
		record.values.put(field.name, keys);
	}

	/** Resolves what a request names (a record URL, a login, a stateless value) to the key kept for it. */
	private String reference(FieldDef field, String value) {
		RecordType target = types.get(field.target);
		if (target.name.equals(USERS)) {
			if (!users.containsKey(value)) {
				throw new IllegalArgumentException("CRVSV1099E record not found: user " + value);
			}
			return value;
		}
		if (target.stateless) {
			if (!target.values.contains(value)) {
				throw new IllegalArgumentException("CRVSV1099E record not found: " + value);
			}
			return value;
		}
		String key = value.substring(value.lastIndexOf('/') + 1);
		for (Map<Long, Record> records : databases.values()) {
			Matcher matcher = RECORD_ID.matcher(key);
			if (matcher.matches() && matcher.group(1).equals(target.name)
					&& records.containsKey(Long.valueOf(matcher.group(2)))) {
				return key;
			}
		}
		throw new NotFound("CRVSV0078E Error from RPC server: CRVSV1099E record not found");
	}

	private void touch(Record record, User user) {
		Instant now = Instant.now();
		lastChange = now.getEpochSecond() > lastChange.getEpochSecond() ? now : lastChange.plusSeconds(1);
		record.history.add(new String[] { DATES.format(lastChange), user.login });
	}

	// reading

	private String recordXml(String db, Record record, List<String> properties, boolean namespaces) {
		StringBuilder xml = new StringBuilder("<cq:").append(record.type.name)
				.append(namespaces ? NAMESPACES : "").append(" rdf:about=\"").append(esc(recordUri(db, record)))
				.append("\">");
		if (wanted(properties, "id")) {
			xml.append("<cq:id>").append(record.formattedId).append("</cq:id>");
		}
		if (wanted(properties, "dbid")) {
			xml.append("<cq:dbid>").append(record.dbid).append("</cq:dbid>");
		}
		for (FieldDef field : record.type.fields.values()) {
			Object value = record.values.get(field.name);
			if (!wanted(properties, field.name) || value instanceof List || field.kind == Kind.ATTACHMENTS) {
				continue;
			}
			if (value == null) {
				xml.append("<cq:").append(field.name).append("/>");
			} else if (field.kind == Kind.REFERENCE) {
				xml.append(referenceXml(db, field.name, field, (String) value));
			} else {
				xml.append("<cq:").append(field.name).append('>').append(esc((String) value)).append("</cq:")
						.append(field.name).append('>');
			}
		}
		if (wanted(properties, "history")) {
			xml.append("<cq:history>");
			for (String[] entry : record.history) {
				xml.append("<cq:history><cq:action_timestamp>").append(entry[0])
						.append("</cq:action_timestamp><cq:user_name>").append(esc(entry[1]))
						.append("</cq:user_name></cq:history>");
			}
			xml.append("</cq:history>");
		}
		return xml.append("</cq:").append(record.type.name).append('>').toString();
	}

	private String referenceXml(String db, String element, FieldDef field, String key) {
		String uri;
		String label;
		RecordType target = types.get(field.target);
		if (target.name.equals(USERS)) {
			uri = userUri(db, users.get(key));
			label = key;
		} else if (target.stateless) {
			uri = recordsUri(db) + "/" + target.name + "-" + enc(key);
			label = key;
		} else {
			Record record = record(db, key);
			uri = recordsUri(db) + "/" + key;
			label = record == null ? key : record.formattedId;
		}
		return "<cq:" + element + " rdf:resource=\"" + esc(uri) + "\" oslc_cm:label=\"" + esc(label) + "\"/>";
	}

	private void listXml(HttpExchange exchange, String db, Record record, FieldDef field) throws IOException {
		StringBuilder xml = new StringBuilder("<cq:" + field.name + NAMESPACES + ">");
		@SuppressWarnings("unchecked")
		List<String> keys = (List<String>) record.values.getOrDefault(field.name, List.of());
		for (String key : keys) {
			xml.append(referenceXml(db, field.target, field, key));
		}
		xml(exchange, 200, xml.append("</cq:" + field.name + ">").toString());
	}

	private void search(HttpExchange exchange, String db, Map<String, String> query) throws IOException {
		String typeName = query.get("rcm.type");
		String name = query.get("rcm.name");
		List<String> properties = properties(query.get("oslc_cm.properties"));
		Predicate<Map<String, String>> condition = condition(query.getOrDefault("oslc_cm.query", ""));
		if (USERS.equals(typeName)) {
			List<String> rows = new ArrayList<>();
			for (User user : users.values()) {
				Map<String, String> values = Map.of("login_name", user.login, "fullname", user.fullName, "email",
						user.email);
				if (condition.test(values)) {
					StringBuilder xml = new StringBuilder("<entry><id>" + esc(userUri(db, user)) + "</id><title>"
							+ esc(user.login) + "</title><content type=\"application/xml\"><cq:users>");
					for (String property : properties) {
						if (values.containsKey(property)) {
							xml.append("<cq:" + property + ">" + esc(values.get(property)) + "</cq:" + property + ">");
						}
					}
					rows.add(xml.append("</cq:users></content></entry>").toString());
				}
			}
			page(exchange, rows, query);
			return;
		}
		List<Record> found = databases.get(db).values().stream()
				.filter(r -> typeName == null || r.type.name.equals(typeName))
				.filter(r -> name == null || r.formattedId.equals(name))
				.filter(r -> condition.test(flat(r))).collect(Collectors.toList());
		if (name != null && found.isEmpty()) {
			error(exchange, 404, "CRVSV0010E No record named " + name);
			return;
		}
		page(exchange, entries(db, found, properties), query);
	}

	private Map<String, String> flat(Record record) {
		Map<String, String> values = new LinkedHashMap<>();
		record.values.forEach((k, v) -> values.put(k, String.valueOf(v)));
		values.put("id", record.formattedId);
		values.put("history", String.valueOf(record.history.size()));
		return values;
	}

	/** Understands the query forms the connector sends: empty, {@code history>0} and {@code field="value"}. */
	private Predicate<Map<String, String>> condition(String text) {
		Matcher equals = Pattern.compile("(\\w+)=\"(.*)\"").matcher(text);
		Matcher greater = Pattern.compile("(\\w+)>(\\d+)").matcher(text);
		if (text.isEmpty()) {
			return values -> true;
		} else if (equals.matches()) {
			return values -> equals.group(2).equals(values.get(equals.group(1)));
		} else if (greater.matches()) {
			return values -> values.containsKey(greater.group(1))
					&& Long.parseLong(values.get(greater.group(1))) > Long.parseLong(greater.group(2));
		}
		// Any other filter ends here and is answered 400 by handle. That includes terms joined by
		// and, an in list, or the != and < comparisons that the OSLC CM query syntax also defines.
		// A provider that follows that syntax evaluates such filters instead of rejecting them.
		throw new IllegalArgumentException("CRVSV0150E Cannot parse query " + text);
	}

	private List<String> entries(String db, List<Record> records, List<String> properties) {
		List<String> rows = new ArrayList<>();
		for (Record record : records) {
			rows.add("<entry><id>" + esc(recordUri(db, record)) + "</id><title>" + record.formattedId
					+ "</title><content type=\"application/xml\">" + recordXml(db, record, properties, false)
					+ "</content></entry>");
		}
		return rows;
	}

	private void page(HttpExchange exchange, List<String> rows, Map<String, String> query) throws IOException {
		int size = Integer.parseInt(query.getOrDefault("oslc_cm.pageSize", "200"));
		int page = Integer.parseInt(query.getOrDefault("rcm.page", "1"));
		String next = null;
		if (page * size < rows.size()) {
			String raw = exchange.getRequestURI().getRawQuery().replaceAll("&rcm\\.page=\\d+", "");
			next = uri() + exchange.getRequestURI().getRawPath() + "?" + raw + "&rcm.page=" + (page + 1);
		}
		StringBuilder feed = feedStart(rows.size(), next);
		rows.stream().skip((long) (page - 1) * size).limit(size).forEach(feed::append);
		xml(exchange, 200, feed.append("</feed>").toString());
	}

	// saved queries

	private void queryFolder(HttpExchange exchange, String db, String rest) throws IOException {
		SavedQuery folder = rest.isEmpty() ? rootFolder : find(rootFolder, rest);
		if (folder == null || folder.type != null) {
			error(exchange, 404, "CRVSV0010E No query folder " + rest);
			return;
		}
		StringBuilder feed = feedStart(folder.children.size(), null);
		for (SavedQuery child : folder.children) {
			boolean isFolder = child.type == null;
			String uri = dbUri(db) + (isFolder ? "/query-folder/" : "/query/") + child.id;
			String element = isFolder ? "cq:queryFolder" : "cq:query";
			feed.append("<entry><id>").append(esc(uri)).append("</id><title>").append(esc(child.title))
					.append("</title><content type=\"application/xml\"><").append(element).append(" rdf:about=\"")
					.append(esc(uri)).append("\"><dcterms:title>").append(esc(child.title))
					.append("</dcterms:title></").append(element).append("></content></entry>");
		}
		xml(exchange, 200, feed.append("</feed>").toString());
	}

	private void runQuery(HttpExchange exchange, String db, String id, Map<String, String> query) throws IOException {
		SavedQuery saved = find(rootFolder, id);
		if (saved == null || saved.type == null) {
			error(exchange, 404, "CRVSV0010E No query " + id);
			return;
		}
		List<Record> found = databases.get(db).values().stream().filter(r -> r.type.name.equals(saved.type))
				.filter(r -> saved.field == null || saved.value.equals(flat(r).get(saved.field)))
				.collect(Collectors.toList());
		page(exchange, entries(db, found, properties(query.get("oslc_cm.properties"))), query);
	}

	// attachments

	private void attachments(HttpExchange exchange, String db, Record record, FieldDef field, String[] rest,
			User user) throws IOException {
		String base = recordUri(db, record) + "/field/" + field.name + "/attachment";
		if (rest.length == 2 && rest[0].equals("attachment")) {
			Attachment attachment = record.attachments.stream().filter(a -> String.valueOf(a.id).equals(rest[1]))
					.findFirst().orElse(null);
			if (attachment == null) {
				error(exchange, 404, "CRVSV0010E No attachment " + rest[1]);
			} else {
				send(exchange, 200, "application/octet-stream", attachment.content);
			}
		} else if (exchange.getRequestMethod().equals("POST")) {
			Map<String, Object[]> parts = multipart(exchange);
			Object[] file = parts.get("Attachment");
			String description = parts.containsKey("Description")
					? new String((byte[]) parts.get("Description")[1], StandardCharsets.UTF_8)
					: "";
			record.attachments.add(new Attachment(nextDbid++, decode((String) file[0]), description, (byte[]) file[1]));
			touch(record, user);
			send(exchange, 201, null, null);
		} else {
			StringBuilder feed = feedStart(record.attachments.size(), null);
			for (Attachment attachment : record.attachments) {
				feed.append("<entry><id>").append(esc(base + "/" + attachment.id)).append("</id><title>")
						.append(esc(attachment.fileName))
						.append("</title><content type=\"application/xml\"><cq:attachment><cq:filename>")
						.append(esc(attachment.fileName)).append("</cq:filename><cq:filesize>")
						.append(attachment.content.length).append("</cq:filesize><cq:description>")
						.append(esc(attachment.description))
						.append("</cq:description></cq:attachment></content></entry>");
			}
			xml(exchange, 200, feed.append("</feed>").toString());
		}
	}

	/** Parts of a multipart/form-data body by name: {file name or null, content}. */
	private Map<String, Object[]> multipart(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!boundaryMatcher.find()) {
			throw new IllegalArgumentException("CRVSV0160E No multipart body");
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] boundary = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Object[]> parts = new LinkedHashMap<>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), new Object[] { fileName.find() ? fileName.group(1) : null,
						Arrays.copyOfRange(body, headersEnd + 4, next - 2) });
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// helpers

	private String dbUri(String db) {
		return uri() + "/oslc/repo/" + repository + "/db/" + db;
	}

	private String recordsUri(String db) {
		return dbUri(db) + "/record";
	}

	private String recordUri(String db, Record record) {
		return recordsUri(db) + "/" + record.type.name + "-" + record.dbid;
	}

	private String userUri(String db, User user) {
		return recordsUri(db) + "/" + USERS + "-" + user.dbid;
	}

	private String typeUri(String db, String type) {
		return dbUri(db) + "/record-type/" + type;
	}

	private static boolean wanted(List<String> properties, String name) {
		return properties.contains("*") || properties.contains(name);
	}

	/** The top-level names of an oslc_cm.properties list such as {@code id,history{action_timestamp,user_name}}. */
	private static List<String> properties(String text) {
		if (text == null) {
			return List.of("*");
		}
		List<String> names = new ArrayList<>();
		int depth = 0;
		StringBuilder name = new StringBuilder();
		for (char c : (text + ",").toCharArray()) {
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == ',' && depth == 0) {
				if (name.length() > 0) {
					names.add(name.toString());
				}
				name.setLength(0);
			} else if (depth == 0) {
				name.append(c);
			}
		}
		return names;
	}

	private static StringBuilder feedStart(int total, String next) {
		StringBuilder feed = new StringBuilder("<feed xmlns=\"" + ATOM + "\"" + NAMESPACES + "><oslc_cm:totalCount>"
				+ total + "</oslc_cm:totalCount>");
		if (next != null) {
			feed.append("<link rel=\"next\" href=\"").append(esc(next)).append("\"/>");
		}
		return feed;
	}

	private static Element parse(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			return document.getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("CRVSV0170E Unreadable XML: " + e.getMessage(), e);
		}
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

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
				}
			}
		}
		return query;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void error(HttpExchange exchange, int status, String message) throws IOException {
		xml(exchange, status, "<oslc_cm:Error xmlns:oslc_cm=\"" + OSLC_CM + "\"><oslc_cm:statusCode>" + status
				+ "</oslc_cm:statusCode><oslc_cm:message>" + esc(message) + "</oslc_cm:message></oslc_cm:Error>");
	}

	private static void xml(HttpExchange exchange, int status, String xml) throws IOException {
		send(exchange, status, "application/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().add("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** A reference to a record that does not exist: answered 404 like the real server. */
	static final class NotFound extends RuntimeException {
		private static final long serialVersionUID = 1L;

		NotFound(String message) {
			super(message);
		}
	}
}
