/*
 * Stand-in for a Serena Business Manager server, which can't be had here: its sbmappservices72 SOAP 1.1 endpoint
 * (any path on a loopback port) answering the calls the connectors make - GetVersion, GetSolutions, GetTables,
 * GetSubmitProjects, GetWorkflows, GetFieldSelections, GetUsers, GetReports, RunReport, GetItem, GetItemsByQuery,
 * CreatePrimaryItem, CreateAuxItem, GetAvailableTransitions, TransitionItem, DeleteItems, GetFileAttachment,
 * CreateFileAttachment, CreateNoteAttachment, DeleteAttachment - and the JSON calls under /jsonapi/
 * (startsubmittoproject, getitemsbylistingreport) from the state it keeps. Users, solutions, tables, fields,
 * projects, transitions, reports and auxiliary items are set up through its methods; items, notes and attachments
 * are created, read, queried, updated and deleted through SOAP. Every call checks the user and password (the auth
 * element, or Basic authentication).
 */
package com.selvovo.stubs.sbm;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SbmServer implements Closeable {

	public static final String NS = "urn:sbmappservices72";

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** field types, as the connector reads them */
	public static final String TEXT = "FLDTYPE_TEXT", NUMERIC = "FLDTYPE_NUMERIC", DATETIME = "FLDTYPE_DATETIME",
			SELECTION = "FLDTYPE_SELECTION", BINARY = "FLDTYPE_BINARY", STATE = "FLDTYPE_STATE", USER = "FLDTYPE_USER";

	/** properties bit of a field the user may not edit */
	public static final int NONEDITABLE = 1;

	static class User {
		long id;
		String login, password, name;
	}

	static class Solution {
		long id;
		String name;
	}

	static class FieldDef {
		long id;
		String dbName, name, type;
		int attribute, properties;
		long relTableId;
		final Map<String, String> options = new LinkedHashMap<>();
	}

	static class Table {
		long id, solutionId;
		String dbName, name;
		final Map<String, FieldDef> fields = new LinkedHashMap<>();
		final Map<String, String> states = new LinkedHashMap<>();
		final Map<Long, Transition> transitions = new LinkedHashMap<>();
		String type = "PRIMARY_TABLE";
		String prefix = "";
		long nextItemId = 1;
	}

	static class Transition {
		long id;
		String name, toState;
	}

	static class Project {
		long id, tableId;
		String name, internalName;
	}

	static class Report {
		long id, projectId;
		String name, fieldDbName, value;
	}

	static class Attachment {
		long id;
		String fileName, title, body;
		long authorId, modified;
		byte[] data;
	}

	static class Item {
		long tableId, itemId, projectId;
		final Map<String, List<String>> values = new LinkedHashMap<>();
		final List<Attachment> notes = new ArrayList<>();
		final List<Attachment> files = new ArrayList<>();

		String key() {
			return tableId + ":" + itemId;
		}

		String value(String dbName) {
			List<String> v = values.get(dbName);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		void set(String dbName, String value) {
			List<String> v = new ArrayList<>();
			v.add(value);
			values.put(dbName, v);
		}
	}

	static class Fault extends Exception {
		String code = "soap:Server";

		Fault(String message) {
			super(message);
		}

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<Long, Solution> solutions = new LinkedHashMap<>();
	private final Map<Long, Table> tables = new LinkedHashMap<>();
	private final Map<Long, Project> projects = new LinkedHashMap<>();
	private final Map<Long, Report> reports = new LinkedHashMap<>();
	private final Map<String, Item> items = new LinkedHashMap<>();
	private long nextId = 1;
	private String version = "11.8.0.0";
	private boolean hyphens;
	private long lastTime;
	private final HttpServer http;

	private SbmServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on a free loopback port. */
	public static SbmServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		SbmServer server = new SbmServer(http);
		http.createContext("/", server::handle);
		http.createContext("/jsonapi/", server::handleJson);
		http.start();
		return server;
	}

	/** The server's base URL: the connector appends its SOAP path. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	@Override
	public void close() {
		http.stop(0);
	}

	// ---- set-up of what an administrator would configure

	public synchronized long addUser(String login, String password, String name) {
		User u = new User();
		u.id = nextId++;
		u.login = login;
		u.password = password;
		u.name = name;
		users.put(u.id, u);
		return u.id;
	}

	public synchronized long addSolution(String name) {
		Solution s = new Solution();
		s.id = nextId++;
		s.name = name;
		solutions.put(s.id, s);
		return s.id;
	}

	/** A primary table with the system fields and the states New, In Progress and Closed. */
	public synchronized long addTable(long solutionId, String dbName, String name) {
		Table t = new Table();
		t.id = nextId++;
		t.solutionId = solutionId;
		t.dbName = dbName;
		t.name = name;
		tables.put(t.id, t);
		for (String state : new String[] { "New", "In Progress", "Closed" }) {
			t.states.put(String.valueOf(nextId++), state);
		}
		addField(t.id, "ISSUEID", "Item Id", TEXT, 1, NONEDITABLE);
		addField(t.id, "TITLE", "Title", TEXT, 1, 0);
		addField(t.id, "DESCRIPTION", "Description", TEXT, 0, 0);
		addField(t.id, "STATE", "State", STATE, 0, NONEDITABLE);
		addField(t.id, "OWNER", "Owner", USER, 0, 0);
		addField(t.id, "SUBMITTER", "Submitter", USER, 0, NONEDITABLE);
		addField(t.id, "SUBMITDATE", "Submit Date", DATETIME, 1, NONEDITABLE);
		addField(t.id, "LASTMODIFIEDDATE", "Last Modified Date", DATETIME, 1, NONEDITABLE);
		addField(t.id, "LASTMODIFIER", "Last Modifier", USER, 0, NONEDITABLE);
		addField(t.id, "ACTIVEINACTIVE", "Active/Inactive", BINARY, 0, NONEDITABLE);
		return t.id;
	}

	/** attribute: for text 0 memo / 1 fixed text; for dates 0 date / 1 date-time / 2 time of day / 3 elapsed time; for numbers 0 integer / 1 float */
	public synchronized long addField(long tableId, String dbName, String name, String type, int attribute,
			int properties) {
		FieldDef f = new FieldDef();
		f.id = nextId++;
		f.dbName = dbName;
		f.name = name;
		f.type = type;
		f.attribute = attribute;
		f.properties = properties;
		tables.get(tableId).fields.put(dbName, f);
		return f.id;
	}

	/** An auxiliary table (its items belong to no project) with the system fields. */
	public synchronized long addAuxTable(long solutionId, String dbName, String name) {
		long id = addTable(solutionId, dbName, name);
		tables.get(id).type = "AUXILIARY_TABLE";
		return id;
	}

	/** A transition of the table's workflow into the named state, offered from every other state. */
	public synchronized long addTransition(long tableId, String name, String toStateName) {
		Table t = tables.get(tableId);
		Transition tr = new Transition();
		tr.id = nextId++;
		tr.name = name;
		for (Map.Entry<String, String> e : t.states.entrySet()) {
			if (e.getValue().equals(toStateName)) {
				tr.toState = e.getKey();
			}
		}
		t.transitions.put(tr.id, tr);
		return tr.id;
	}

	/** The prefix of the table's item display names (none by default), as in BUG00042. */
	public synchronized void setItemPrefix(long tableId, String prefix) {
		tables.get(tableId).prefix = prefix;
	}

	/** Makes the field relational: its values are ids of items of the other table. */
	public synchronized void setRelation(long tableId, String fieldDbName, long relTableId) {
		tables.get(tableId).fields.get(fieldDbName).relTableId = relTableId;
	}

	/** An item of an auxiliary table, with its title and field values given as db name, value pairs; returns its id. */
	public synchronized long addAuxItem(long tableId, String title, String... fieldValues) {
		Table t = tables.get(tableId);
		Item i = new Item();
		i.tableId = t.id;
		i.itemId = t.nextItemId++;
		i.set("ISSUEID", String.format("%05d", i.itemId));
		i.set("STATE", t.states.keySet().iterator().next());
		i.set("TITLE", title);
		for (int k = 0; k + 1 < fieldValues.length; k += 2) {
			i.set(fieldValues[k], fieldValues[k + 1]);
		}
		items.put(i.key(), i);
		return i.itemId;
	}

	/** Options of a selection field (internal id to name). */
	public synchronized long addOption(long tableId, String fieldDbName, String name) {
		long id = nextId++;
		tables.get(tableId).fields.get(fieldDbName).options.put(String.valueOf(id), name);
		return id;
	}

	public synchronized long addProject(long tableId, String name) {
		Project p = new Project();
		p.id = nextId++;
		p.tableId = tableId;
		p.name = name;
		p.internalName = tables.get(tableId).dbName + "." + name.toUpperCase().replace(' ', '_');
		projects.put(p.id, p);
		return p.id;
	}

	/** A listing report of the project's items, of those whose field holds the value when a field is named. */
	public synchronized long addReport(String name, long projectId, String fieldDbName, String value) {
		Report r = new Report();
		r.id = nextId++;
		r.name = name;
		r.projectId = projectId;
		r.fieldDbName = fieldDbName;
		r.value = value;
		reports.put(r.id, r);
		return r.id;
	}

	/** The version GetVersion answers. */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** Whether enumeration values are written with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT) rather than underscores: the connectors read one or the other. */
	public synchronized void setHyphenatedNames(boolean hyphens) {
		this.hyphens = hyphens;
	}

	private String en(String value) {
		return hyphens ? value.replace('_', '-') : value;
	}

	public synchronized int getItemCount() {
		return items.size();
	}

	// ---- SOAP

	private void handle(HttpExchange exchange) throws IOException {
		String response;
		int code = 200;
		try (InputStream in = exchange.getRequestBody()) {
			Element body = body(in.readAllBytes());
			Element call = first(body);
			String op = call.getLocalName();
			StringBuilder sb = new StringBuilder();
			synchronized (this) {
				User user = authenticate(child(call, "auth"), exchange.getRequestHeaders().getFirst("Authorization"));
				dispatch(op, call, user, sb);
			}
			response = envelope("<" + op + "Response xmlns=\"" + NS + "\">" + sb + "</" + op + "Response>");
		} catch (Fault e) {
			code = 500;
			response = envelope("<soap:Fault><faultcode>" + e.code + "</faultcode><faultstring>" + esc(e.getMessage())
					+ "</faultstring><detail><AEWebservicesFault xmlns=\"" + NS + "\">" + esc(e.getMessage())
					+ "</AEWebservicesFault></detail></soap:Fault>");
		} catch (Exception e) {
			code = 500;
			response = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></soap:Fault>");
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The JSON API: POST startsubmittoproject/{projectId} answers the field metadata of the project's table (relational
	 * fields name their table); POST getitemsbylistingreport/{table}/{report} lists the table's items with their title
	 * and the value of their relational fields.
	 */
	private void handleJson(HttpExchange exchange) throws IOException {
		String response;
		int code = 200;
		try {
			exchange.getRequestBody().readAllBytes();
			String[] path = exchange.getRequestURI().getPath().split("/");
			synchronized (this) {
				authenticate(null, exchange.getRequestHeaders().getFirst("Authorization"));
				if (path.length == 5 && "getitemsbylistingreport".equals(path[2])) {
					response = listingReport(path[3]);
				} else if (path.length != 4 || !"startsubmittoproject".equals(path[2])) {
					throw new Fault("Unsupported call " + exchange.getRequestURI());
				} else {
					Project p = projects.get(Long.valueOf(path[3]));
					if (p == null) {
						throw new Fault("Project not found: " + path[3]);
					}
					StringBuilder sb = new StringBuilder("{\"startSubmitToProject\":{\"item\":{\"fieldMetadata\":[");
					String sep = "";
					for (FieldDef f : tables.get(p.tableId).fields.values()) {
						sb.append(sep).append("{\"dbname\":\"").append(f.dbName).append("\",\"relTableId\":")
								.append(f.relTableId).append('}');
						sep = ",";
					}
					response = sb.append("]}}}").toString();
				}
			}
		} catch (Exception e) {
			code = 500;
			response = "{\"errorMessage\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String listingReport(String tableDbName) throws Fault {
		Table t = null;
		for (Table candidate : tables.values()) {
			if (candidate.dbName.equals(tableDbName)) {
				t = candidate;
			}
		}
		if (t == null) {
			return "{\"result\":{\"type\":\"ERROR\",\"msg\":\"No table " + tableDbName + "\"}}";
		}
		StringBuilder sb = new StringBuilder("{\"table\":{\"id\":" + t.id + "},\"result\":{\"type\":\"OK\"},\"items\":[");
		String sep = "";
		for (Item i : items.values()) {
			if (i.tableId != t.id) {
				continue;
			}
			sb.append(sep).append("{\"id\":{\"id\":").append(i.itemId).append("},\"fields\":{\"TITLE\":{\"value\":\"")
					.append(String.valueOf(i.value("TITLE")).replace("\"", "'")).append('"').append('}');
			for (FieldDef f : t.fields.values()) {
				String value = i.value(f.dbName);
				if (f.relTableId != 0 && value != null && value.matches("\\d+")) {
					sb.append(",\"").append(f.dbName).append("\":{\"id\":").append(value).append(",\"name\":\"")
							.append(displayOf(t, f, value).replace("\"", "'")).append("\"}");
				}
			}
			sb.append("}}");
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	private void dispatch(String op, Element call, User user, StringBuilder sb) throws Exception {
		switch (op) {
		case "GetSolutions":
			for (Solution s : solutions.values()) {
				sb.append("<return>").append(solutionId("solution", s)).append("<type>APPLICATION</type></return>");
			}
			return;
		case "GetTables":
			for (Table t : tables.values()) {
				sb.append("<return>").append(tableId("table", t)).append(el("type", en(t.type)));
				sb.append(solutionId("solution", solutions.get(t.solutionId)));
				for (FieldDef f : t.fields.values()) {
					sb.append(field("field", f, null));
				}
				sb.append("</return>");
			}
			return;
		case "GetSubmitProjects": {
			Long tableId = id(child(call, "table"));
			for (Project p : projects.values()) {
				if (tableId == null || tableId == p.tableId) {
					sb.append("<return>").append(projectId("project", p)).append("</return>");
				}
			}
			return;
		}
		case "GetVersion":
			sb.append(el("return", version));
			return;
		case "GetUsers":
			for (User u : "true".equals(text(call, "getCurrentUser")) ? List.of(user) : users.values()) {
				sb.append("<return><user>").append(userId("id", u)).append("</user></return>");
			}
			return;
		case "GetReports":
			sb.append("<return><queryRange><startIndex>0</startIndex><fetchSize>").append(reports.size())
					.append("</fetchSize><totalCount>").append(reports.size()).append("</totalCount></queryRange>");
			Element solutionFilter = child(child(call, "reportsFilter"), "solution");
			for (Report r : reports.values()) {
				Solution s = solutions.get(tables.get(projects.get(r.projectId).tableId).solutionId);
				if (solutionFilter != null && !String.valueOf(s.id).equals(text(solutionFilter, "id"))
						&& !uniqueName(s).equals(text(solutionFilter, "uniqueName"))) {
					continue;
				}
				sb.append(reportInfo("report", r));
			}
			sb.append("</return>");
			return;
		case "RunReport":
			runReport(call, sb);
			return;
		case "GetItem":
			sb.append("<return>").append(item("item", item(child(call, "itemId")))).append("</return>");
			return;
		case "GetItemsByQuery": {
			Long tableId = id(child(call, "table"));
			String tableDbName = text(child(call, "table"), "dbName");
			for (Table t : tables.values()) {
				if (tableId == null && t.dbName.equals(tableDbName)) {
					tableId = t.id;
				}
			}
			List<Item> found = query(tableId, text(call, "queryWhereClause"));
			sb.append("<return>");
			// the page from firstRecord, of at most maxReturnSize items, when they are given
			String first = text(call, "firstRecord"), max = text(call, "maxReturnSize");
			int from = first == null ? 0 : Math.min(found.size(), Integer.parseInt(first.trim()));
			int to = max == null ? found.size() : Math.min(found.size(), from + Integer.parseInt(max.trim()));
			for (Item i : found.subList(from, to)) {
				sb.append(item("item", i));
			}
			sb.append("<totalCount>").append(found.size()).append("</totalCount></return>");
			return;
		}
		case "CreatePrimaryItem":
			sb.append("<return>").append(item("item", create(call, user))).append("</return>");
			return;
		case "CreateAuxItem": {
			Element table = child(call, "table");
			Table t = null;
			for (Table candidate : tables.values()) {
				if (candidate.dbName.equals(text(table, "dbName")) || String.valueOf(candidate.id).equals(text(table, "id"))) {
					t = candidate;
				}
			}
			if (t == null) {
				throw new Fault("Table not found: " + text(table, "dbName"));
			}
			sb.append("<return>").append(item("item", create(t, 0, call, user))).append("</return>");
			return;
		}
		case "GetWorkflows": {
			Long projectId = id(child(call, "project"));
			Project p = projectId == null ? null : projects.get(projectId);
			if (p == null) {
				throw new Fault("Project not found: " + projectId);
			}
			Table t = tables.get(p.tableId);
			sb.append("<return><workflow>");
			for (String state : t.states.keySet()) {
				sb.append("<state>").append(stateId("id", t, state)).append("</state>");
			}
			sb.append("</workflow></return>");
			return;
		}
		case "GetAvailableTransitions": {
			Item i = item(child(call, "item"));
			Table t = tables.get(i.tableId);
			for (Transition tr : t.transitions.values()) {
				if (!tr.toState.equals(i.value("STATE"))) {
					sb.append("<return><transition>").append(el("displayName", tr.name)).append(el("id", String.valueOf(tr.id)))
							.append(el("internalName", t.dbName + "." + tr.name.toUpperCase().replace(' ', '_')))
							.append("</transition>").append(stateId("toState", t, tr.toState)).append("</return>");
				}
			}
			return;
		}
		case "GetFieldSelections": {
			Long projectId = id(child(call, "project"));
			Project p = projectId == null ? null : projects.get(projectId);
			if (p == null) {
				throw new Fault("Project not found: " + projectId);
			}
			FieldDef f = tables.get(p.tableId).fields.get(text(child(call, "field"), "dbName"));
			if (f == null) {
				throw new Fault("No field " + text(child(call, "field"), "dbName"));
			}
			sb.append("<return>");
			int index = 0;
			for (Map.Entry<String, String> o : f.options.entrySet()) {
				sb.append("<option><id>").append(el("displayName", o.getValue())).append(el("id", o.getKey()))
						.append("</id>").append(el("orderIndex", String.valueOf(index++))).append("</option>");
			}
			sb.append("</return>");
			return;
		}
		case "DeleteAttachment": {
			long attachmentId = Long.parseLong(text(call, "attachmentID").trim());
			for (Item i : items.values()) {
				if (i.files.removeIf(a -> a.id == attachmentId) | i.notes.removeIf(a -> a.id == attachmentId)) {
					sb.append(el("return", "true"));
					return;
				}
			}
			throw new Fault("Invalid attachment id " + attachmentId);
		}
		case "TransitionItem":
			sb.append("<return>").append(item("item", transition(call, user))).append("</return>");
			return;
		case "DeleteItems":
			for (Element id : children(call, "itemId")) {
				Item removed = items.remove(text(id, "tableIdItemId"));
				sb.append(removed == null
						? "<return><status>" + en("IS_ERROR") + "</status><message>Item not found: " + esc(text(id, "tableIdItemId"))
								+ "</message></return>"
						: "<return><status>" + en("IS_INFO") + "</status><message>Item deleted</message></return>");
			}
			return;
		case "GetFileAttachment": {
			Item i = item(child(call, "item"));
			long attachmentId = Long.parseLong(text(call, "attachmentID"));
			for (Attachment a : i.files) {
				if (a.id == attachmentId) {
					sb.append("<return>").append(fileFields(i, a)).append("<contentsBase64><data>")
							.append(Base64.getEncoder().encodeToString(a.data)).append("</data></contentsBase64></return>");
					return;
				}
			}
			throw new Fault("Invalid attachment id " + attachmentId + " on item " + i.key());
		}
		case "CreateFileAttachment": {
			Item i = item(child(call, "item"));
			Element contents = child(call, "attachmentContents");
			Attachment a = new Attachment();
			a.id = nextId++;
			a.fileName = text(contents, "fileName");
			String data = text(child(contents, "contentsBase64"), "data");
			a.data = Base64.getMimeDecoder().decode(data == null ? "" : data);
			a.authorId = user.id;
			a.modified = now();
			i.files.add(a);
			sb.append("<return>").append(fileFields(i, a)).append("</return>");
			return;
		}
		case "CreateNoteAttachment": {
			Item i = item(child(call, "item"));
			Element contents = child(call, "noteContents");
			Attachment a = new Attachment();
			a.id = nextId++;
			a.title = text(contents, "title");
			a.body = text(contents, "body");
			Long author = id(child(call, "author"));
			a.authorId = author != null && users.containsKey(author) ? author : user.id;
			a.modified = now();
			i.notes.add(a);
			sb.append(el("return", "true"));
			return;
		}
		default:
			throw new Fault("Unsupported operation " + op);
		}
	}

	private User authenticate(Element auth, String authorization) throws Fault {
		String login = text(auth, "userId");
		String password = text(auth, "password");
		if (auth == null && authorization != null && authorization.startsWith("Basic ")) {
			// preemptive Basic authentication in place of the auth element
			String[] basic = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8).split(":", 2);
			login = basic[0];
			password = basic.length > 1 ? basic[1] : null;
		}
		for (User u : users.values()) {
			if (u.login.equalsIgnoreCase(String.valueOf(login)) && u.password.equals(password)) {
				return u;
			}
		}
		throw new Fault("ae:Client.LoginInvalidUserCredentials", "Invalid user ID or password.");
	}

	private void runReport(Element call, StringBuilder sb) throws Fault {
		Long reportId = id(child(call, "report"));
		Report r = reportId == null ? null : reports.get(reportId);
		if (r == null) {
			throw new Fault("Report not found: " + reportId);
		}
		Project p = projects.get(r.projectId);
		Table t = tables.get(p.tableId);
		List<Item> rows = new ArrayList<>();
		for (Item i : items.values()) {
			if (i.projectId == p.id && (r.fieldDbName == null || r.value.equals(i.value(r.fieldDbName)))) {
				rows.add(i);
			}
		}
		String fetch = text(child(call, "queryRange"), "fetchSize");
		String start = text(child(call, "queryRange"), "startIndex");
		int startIndex = start == null ? 0 : Math.min(rows.size(), Integer.parseInt(start.trim()));
		if (startIndex > 0) {
			rows = rows.subList(startIndex, rows.size());
		}
		if (fetch != null && Integer.parseInt(fetch) < rows.size()) {
			rows = rows.subList(0, Integer.parseInt(fetch));
		}
		sb.append("<return><queryRange><startIndex>" + startIndex + "</startIndex><fetchSize>").append(rows.size())
				.append("</fetchSize><totalCount>").append(rows.size()).append("</totalCount></queryRange>");
		sb.append(reportInfo("reportInfo", r)).append("<reportDefinition>");
		for (FieldDef f : t.fields.values()) {
			sb.append(field("column", f, null));
		}
		sb.append("</reportDefinition>");
		for (Item i : rows) {
			sb.append("<result>").append(itemId("item", i));
			for (FieldDef f : t.fields.values()) {
				if (i.values.containsKey(f.dbName)) {
					sb.append(field("fieldValue", f, values(t, f, i.values.get(f.dbName))));
				}
			}
			sb.append("</result>");
		}
		sb.append("</return>");
	}

	private Item create(Element call, User user) throws Fault {
		Long projectId = id(child(call, "project"));
		Project p = projectId == null ? null : projects.get(projectId);
		if (p == null) {
			throw new Fault("Project not found: " + projectId);
		}
		return create(tables.get(p.tableId), p.id, call, user);
	}

	private Item create(Table t, long projectId, Element call, User user) throws Fault {
		Item i = new Item();
		i.tableId = t.id;
		i.itemId = t.nextItemId++;
		i.projectId = projectId;
		String now = xmlDate(now());
		i.set("ISSUEID", String.format("%05d", i.itemId));
		i.set("STATE", t.states.keySet().iterator().next());
		i.set("SUBMITTER", String.valueOf(user.id));
		i.set("SUBMITDATE", now);
		i.set("LASTMODIFIEDDATE", now);
		i.set("LASTMODIFIER", String.valueOf(user.id));
		apply(t, i, child(call, "item"));
		items.put(i.key(), i);
		return i;
	}

	private Item transition(Element call, User user) throws Fault {
		Element ttItem = child(call, "item");
		Item i = item(child(ttItem, "id"));
		apply(tables.get(i.tableId), i, ttItem);
		Long transitionId = id(child(call, "transition"));
		Transition tr = transitionId == null ? null : tables.get(i.tableId).transitions.get(transitionId);
		if (tr != null) {
			i.set("STATE", tr.toState);
		}
		i.set("LASTMODIFIEDDATE", xmlDate(now()));
		i.set("LASTMODIFIER", String.valueOf(user.id));
		return i;
	}

	/** Writes the title, description and editable extended fields of a TTItem element to the item. */
	private void apply(Table t, Item i, Element ttItem) throws Fault {
		if (child(ttItem, "title") != null) {
			i.set("TITLE", text(ttItem, "title"));
		}
		if (child(ttItem, "description") != null) {
			i.set("DESCRIPTION", text(ttItem, "description"));
		}
		for (Element nv : children(ttItem, "extendedField")) {
			String dbName = text(child(nv, "id"), "dbName");
			FieldDef f = t.fields.get(dbName);
			if (f == null) {
				throw new Fault("No field " + dbName + " in table " + t.dbName);
			}
			if ((f.properties & NONEDITABLE) != 0) {
				continue;
			}
			List<String> given = new ArrayList<>();
			for (Element v : children(nv, "value")) {
				given.add("DISPLAY_VALUE".equals(String.valueOf(text(nv, "setValueBy")).replace('-', '_')) ? internalOf(t, f, text(v, "displayValue"))
						: text(v, "internalValue"));
			}
			List<String> values = i.values.containsKey(dbName) ? new ArrayList<>(i.values.get(dbName))
					: new ArrayList<>();
			String method = String.valueOf(text(nv, "setValueMethod")).replace('-', '_');
			if ("APPEND_VALUES".equals(method)) {
				values.addAll(given);
			} else if ("REMOVE_VALUES".equals(method)) {
				values.removeAll(given);
			} else {
				values = given;
			}
			i.values.put(dbName, values);
		}
	}

	private Item item(Element itemId) throws Fault {
		String key = text(itemId, "tableIdItemId");
		Item i = key == null ? null : items.get(key);
		if (i == null) {
			throw new Fault("Invalid item id: " + key);
		}
		return i;
	}

	private static final Pattern CLAUSE = Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'((?:[^']|'')*)'|(\\d+))\\s*");

	/** Where clauses of the form TS_FIELD = 'value' [AND ...]. */
	private List<Item> query(Long tableId, String where) throws Fault {
		Map<String, String> conditions = new LinkedHashMap<>();
		if (where != null && !where.isBlank()) {
			// Each clause must be a single equality test of a column against either a quoted
			// string, where '' stands for a quote, or a bare digit string. A leading TS_ is
			// dropped from the column name, and PROJECTID is compared with the item's project. Any
			// other form, such as OR, LIKE or another operator, raises a fault here, although the
			// server this stands in for accepts a general SQL where clause.
			for (String clause : where.split("(?i)\\s+AND\\s+")) {
				Matcher m = CLAUSE.matcher(clause);
				if (!m.matches()) {
					throw new Fault("Unsupported query: " + where);
				}
				conditions.put(m.group(1).toUpperCase().replaceFirst("^TS_", ""),
						m.group(2) != null ? m.group(2).replace("''", "'") : m.group(3));
			}
		}
		List<Item> found = new ArrayList<>();
		for (Item i : items.values()) {
			if (tableId != null && tableId != i.tableId) {
				continue;
			}
			boolean match = true;
			for (Map.Entry<String, String> c : conditions.entrySet()) {
				match &= c.getValue().equals("PROJECTID".equals(c.getKey()) ? String.valueOf(i.projectId) : i.value(c.getKey()));
			}
			if (match) {
				found.add(i);
			}
		}
		return found;
	}

	// ---- XML of the types

	private String item(String tag, Item i) {
		Table t = tables.get(i.tableId);
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		sb.append(itemId("id", i)).append(el("itemType", t.dbName)).append(i.projectId == 0 ? "" : projectId("project", projects.get(i.projectId)));
		sb.append(el("title", i.value("TITLE"))).append(el("description", i.value("DESCRIPTION")));
		sb.append(userId("createdBy", user(i.value("SUBMITTER")))).append(el("createDate", i.value("SUBMITDATE")));
		sb.append(userId("modifiedBy", user(i.value("LASTMODIFIER"))));
		sb.append(el("modifiedDate", i.value("LASTMODIFIEDDATE"))).append(el("activeInactive", "true"));
		String state = i.value("STATE");
		sb.append("<state>").append(el("displayName", t.states.get(state))).append(el("id", state)).append("</state>");
		sb.append(userId("owner", user(i.value("OWNER")))).append(el("url", itemUrl(i))).append("<subtasks/>");
		for (FieldDef f : t.fields.values()) {
			if (i.values.containsKey(f.dbName)) {
				sb.append("<extendedField>").append(fieldId("id", f)).append(values(t, f, i.values.get(f.dbName)))
						.append(el("setValueBy", en("INTERNAL_VALUE")) + el("setValueMethod", en("REPLACE_VALUES")) + "</extendedField>");
			}
		}
		for (Attachment n : i.notes) {
			sb.append("<note>").append(el("id", String.valueOf(n.id))).append(el("title", n.title))
					.append(el("note", n.body)).append(userId("author", users.get(n.authorId)))
					.append(el("modificationDateTime", xmlDate(n.modified))).append("</note>");
		}
		for (Attachment a : i.files) {
			sb.append("<fileAttachment>").append(fileFields(i, a)).append("</fileAttachment>");
		}
		return sb.append("</" + tag + ">").toString();
	}

	private String fileFields(Item i, Attachment a) {
		return el("id", String.valueOf(a.id)) + el("name", a.fileName) + el("fileName", a.fileName)
				+ el("url", getUrl() + "tmtrack/tmtrack.dll?AttachmentPage&ItemId=" + i.key() + "&AttachmentId=" + a.id)
				+ el("showAsImage", "false") + el("modificationDateTime", xmlDate(a.modified));
	}

	private String values(Table t, FieldDef f, List<String> internal) {
		StringBuilder sb = new StringBuilder();
		for (String v : internal) {
			sb.append("<value>").append(el("displayValue", displayOf(t, f, v))).append(el("internalValue", v))
					.append("</value>");
		}
		return sb.toString();
	}

	private String displayOf(Table t, FieldDef f, String internal) {
		if (STATE.equals(f.type)) {
			return t.states.get(internal);
		} else if (USER.equals(f.type)) {
			User u = user(internal);
			return u == null ? "" : u.name;
		} else if (f.options.containsKey(internal)) {
			return f.options.get(internal);
		}
		return internal;
	}

	private String internalOf(Table t, FieldDef f, String display) {
		Map<String, String> names = STATE.equals(f.type) ? t.states : f.options;
		for (Map.Entry<String, String> e : names.entrySet()) {
			if (e.getValue().equals(display)) {
				return e.getKey();
			}
		}
		if (USER.equals(f.type)) {
			for (User u : users.values()) {
				if (u.name.equals(display)) {
					return String.valueOf(u.id);
				}
			}
		}
		return display;
	}

	private User user(String id) {
		return id == null || !id.matches("\\d+") ? null : users.get(Long.valueOf(id));
	}

	private String itemUrl(Item i) {
		return getUrl() + "tmtrack/tmtrack.dll?IssuePage&RecordId=" + i.itemId + "&TableId=" + i.tableId;
	}

	private String field(String tag, FieldDef f, String values) {
		return "<" + tag + ">" + fieldId("field", f) + el("fieldType", en(f.type)) + el("attribute", String.valueOf(f.attribute))
				+ el("properties", String.valueOf(f.properties)) + (values == null ? "" : values) + "</" + tag + ">";
	}

	private String reportInfo(String tag, Report r) {
		Project p = projects.get(r.projectId);
		Table t = tables.get(p.tableId);
		return "<" + tag + "><report>" + el("displayName", r.name) + el("id", String.valueOf(r.id)) + "</report>"
				+ el("reportURL", getUrl() + "tmtrack/tmtrack.dll?ReportPage&ReportId=" + r.id)
				+ solutionId("solution", solutions.get(t.solutionId)) + projectId("project", p) + tableId("table", t)
				+ "</" + tag + ">";
	}

	private String itemId(String tag, Item i) {
		String key = i.value("ISSUEID");
		return "<" + tag + ">" + el("displayName", tables.get(i.tableId).prefix + key) + el("id", String.valueOf(i.itemId))
				+ el("tableId", String.valueOf(i.tableId)) + el("tableIdItemId", i.key()) + el("issueId", key) + "</" + tag + ">";
	}

	private static String fieldId(String tag, FieldDef f) {
		return "<" + tag + ">" + el("displayName", f.name) + el("id", String.valueOf(f.id)) + el("dbName", f.dbName) + "</" + tag + ">";
	}

	private static String userId(String tag, User u) {
		return u == null ? "" : "<" + tag + ">" + el("displayName", u.name) + el("id", String.valueOf(u.id))
				+ el("loginId", u.login) + "</" + tag + ">";
	}

	private static String projectId(String tag, Project p) {
		return "<" + tag + ">" + el("displayName", p.name) + el("id", String.valueOf(p.id))
				+ el("internalName", p.internalName) + "</" + tag + ">";
	}

	private static String stateId(String tag, Table t, String state) {
		return "<" + tag + ">" + el("displayName", t.states.get(state)) + el("id", state)
				+ el("internalName", t.dbName + "." + t.states.get(state).toUpperCase().replace(' ', '_')) + "</" + tag + ">";
	}

	private static String solutionId(String tag, Solution s) {
		return "<" + tag + ">" + el("displayName", s.name) + el("id", String.valueOf(s.id))
				+ el("uniqueName", uniqueName(s)) + "</" + tag + ">";
	}

	private static String uniqueName(Solution s) {
		return s.name.toUpperCase().replace(' ', '_');
	}

	private static String tableId(String tag, Table t) {
		return "<" + tag + ">" + el("displayName", t.name) + el("id", String.valueOf(t.id)) + el("dbName", t.dbName)
				+ "</" + tag + ">";
	}

	private long now() {
		// strictly increasing, so every change gets a later modification time
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private static String xmlDate(long millis) {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(millis);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal).toXMLFormat();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- XML plumbing

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\" xmlns:ae=\"" + NS + "\"><soap:Body>"
				+ content + "</soap:Body></soap:Envelope>";
	}

	private static String el(String tag, String text) {
		return text == null ? "" : "<" + tag + ">" + esc(text) + "</" + tag + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element body(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		return child(envelope, "Body");
	}

	private static Element first(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(n.getLocalName())) {
					result.add((Element) n);
				}
			}
		}
		return result;
	}

	private static Element child(Element parent, String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent();
	}

	private static Long id(Element identifier) {
		String id = text(identifier, "id");
		return id == null || id.isBlank() ? null : Long.valueOf(id.trim());
	}
}
