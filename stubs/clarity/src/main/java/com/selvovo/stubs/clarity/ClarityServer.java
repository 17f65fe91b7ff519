/*
 * Stand-in for a CA Clarity PPM server, which can't be had here. It serves, over SOAP 1.1 on a loopback port, what the
 * Clarity connector calls at <url>/niku/xog: XOG Login, ReadProject/WriteProject, ReadTimeperiod/WriteTimeperiod and the
 * NSQL queries TTSyncQuery_GetProjects, _GetTasks, _GetAssignments and _GetLookup. Users, projects, lookups and time
 * periods are seeded by the caller; tasks, assignments and timesheets written through XOG are kept and read back.
 * For the CA PPM connector (039) it also serves ReadContentPack (custom attributes and static lookups), project
 * inserts and updates through WriteProject (with sub-object instances), WriteIncident, WriteAsset, WriteIssue, WriteRisk,
 * WriteChange, WriteResource and WritePfm_portfolio, the content pack's NSQL queries over what it keeps (projects, tasks,
 * assignments, task effort, incidents and their categories, assets, issues, risks, change requests, resources,
 * portfolios, sub-object instances, dynamic lookups, time periods; filtered and sorted as the request asks), reads and
 * writes answered inside <operation>Response for its document-style calls, and the About page of the web UI
 * (/niku/nu) naming the server time zone. A query it does not keep is answered as not installed ("Invalid query").
 */
package com.selvovo.stubs.clarity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ClarityServer {

	static final String OBJECT_NS = "http://www.niku.com/xog/Object";

	static final String QUERY_NS = "http://www.niku.com/xog/Query";

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	static final String PATH = "/niku/xog";

	/** timesheet status codes of Clarity: 0 open, 1 submitted, 2 returned, 3 approved, 4 posted, 5 adjusted */
	static final int OPEN = 0, RETURNED = 2;

	static class Project {
		long id;

		String projectId;

		String name;

		boolean resourcePool;

		final Map<Long, Task> tasks = new LinkedHashMap<>();

		/** the XOG attributes and custom columns last written to the project itself */
		final Map<String, String> attributes = new LinkedHashMap<>();

		final Map<String, String> custom = new LinkedHashMap<>();
	}

	static class Task {
		long id;

		final Map<String, String> attributes = new LinkedHashMap<>();

		final Map<String, String> custom = new LinkedHashMap<>();

		final List<Assignment> assignments = new ArrayList<>();
	}

	static class Assignment {
		long id;

		String resourceId;

		double etcHours;
	}

	static class TimePeriod {
		long id;

		String start;

		String finish;

		final List<TimeSheet> timeSheets = new ArrayList<>();
	}

	static class TimeSheet {
		long id;

		String resourceId;

		int version = 1;

		int status = OPEN;

		/** assignment id -> (actual date -> hours) */
		final Map<String, Map<String, String>> entries = new LinkedHashMap<>();
	}

	private final Map<String, String> users = new HashMap<>();

	private final Map<String, String> sessions = new HashMap<>();

	private final Map<Long, Project> projects = new LinkedHashMap<>();

	private final Map<String, Map<String, String>> lookups = new HashMap<>();

	private final List<TimePeriod> timePeriods = new ArrayList<>();

	private long nextId = 5000000;

	private String timeZone = TimeZone.getDefault().getID();

	/** parent object code -> its sub-objects (code, name) */
	private final Map<String, List<String[]>> subObjects = new HashMap<>();

	/** the incidents, as XOG attributes and custom columns */
	private final List<Map<String, String>> incidents = new ArrayList<>();

	/** the incident categories: internal id, code, name */
	private final List<String[]> incidentCategories = new ArrayList<>();

	/** the assets and the portfolios, as XOG attributes and custom columns */
	private final List<Map<String, String>> assets = new ArrayList<>(), portfolios = new ArrayList<>();

	/** kind (e.g. issue) -> the items of projects of that kind, as XOG attributes and custom columns */
	private final Map<String, List<Map<String, String>>> projectItems = new HashMap<>();

	/** the resources' columns as the installed resources query selects them */
	private final List<Map<String, String>> resources = new ArrayList<>();

	/** object code -> custom attributes (code, name, data type) */
	private final Map<String, List<String[]>> customAttributes = new HashMap<>();

	private long lastUpdate;

	private HttpServer server;

	// seeding and inspection

	public synchronized void addUser(String userName, String password) {
		users.put(userName, password);
	}

	public synchronized long addProject(String projectId, String name, boolean resourcePool) {
		Project project = new Project();
		project.id = nextId++;
		project.projectId = projectId;
		project.name = name;
		project.resourcePool = resourcePool;
		projects.put(project.id, project);
		return project.id;
	}

	public synchronized void addLookupValue(String lookupType, String code, String name) {
		lookups.computeIfAbsent(lookupType, k -> new LinkedHashMap<>()).put(code, name);
	}

	/** @param start and finish as xsd:dateTime, e.g. 2026-01-05T00:00:00 */
	public synchronized long addTimePeriod(String start, String finish) {
		TimePeriod period = new TimePeriod();
		period.id = nextId++;
		period.start = start;
		period.finish = finish;
		timePeriods.add(period);
		return period.id;
	}

	/** @return the XOG attributes of the project's task with this external id, or null */
	public synchronized Map<String, String> getTask(long projectInternalId, String taskId) {
		Task task = findTask(projects.get(projectInternalId), null, taskId);
		return task == null ? null : new LinkedHashMap<>(task.attributes);
	}

	/** @return the hours by date the resource has in its timesheets */
	public synchronized Map<String, String> getActuals(String resourceId) {
		Map<String, String> result = new LinkedHashMap<>();
		for (TimePeriod period : timePeriods) {
			for (TimeSheet sheet : period.timeSheets) {
				if (sheet.resourceId.equals(resourceId)) {
					sheet.entries.values().forEach(result::putAll);
				}
			}
		}
		return result;
	}

	/** Sets the status of the resource's timesheets of the period starting then (e.g. 1: submitted). */
	public synchronized void setTimeSheetStatus(String resourceId, String periodStart, int status) {
		for (TimePeriod period : timePeriods) {
			if (period.start.equals(periodStart)) {
				for (TimeSheet sheet : period.timeSheets) {
					if (sheet.resourceId.equals(resourceId)) {
						sheet.status = status;
					}
				}
			}
		}
	}

	/**
	 * Adds a resource (a person) with a user account of that user name.
	 *
	 * @return the resource's internal id
	 */
	public synchronized long addResource(String userName, String firstName, String lastName, String email) {
		Map<String, String> r = new LinkedHashMap<>();
		long id = nextId++;
		r.put("resource_id", Long.toString(id));
		r.put("user_id", Long.toString(nextId++));
		r.put("full_name", lastName + ", " + firstName);
		r.put("user_name", userName);
		r.put("unique_name", userName);
		r.put("unique_name_id", userName);
		r.put("email", email);
		r.put("first_name", firstName);
		r.put("last_name", lastName);
		resources.add(r);
		return id;
	}

	/** Defines a sub-object of the parent object (e.g. project) in the content pack. */
	public synchronized void addSubObject(String parentObjectCode, String code, String name) {
		subObjects.computeIfAbsent(parentObjectCode, k -> new ArrayList<>()).add(new String[] { code, name });
	}

	/** Adds an incident category. */
	public synchronized void addIncidentCategory(String code, String name) {
		incidentCategories.add(new String[] { Long.toString(nextId++), code, name });
	}

	/** Adds a custom attribute (e.g. data type "string") to the object's content pack. */
	public synchronized void addCustomAttribute(String objectCode, String code, String name, String dataType) {
		customAttributes.computeIfAbsent(objectCode, k -> new ArrayList<>()).add(new String[] { code, name, dataType });
	}

	/** The time zone the About page names; the JVM's own until set. */
	public synchronized void setTimeZone(String id) {
		timeZone = id;
	}

	public synchronized void endSessions() {
		sessions.clear();
	}

	// server

	/** @return the XOG URL of the started server */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return getUrl();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("/niku/nu".equals(exchange.getRequestURI().getPath()) && "GET".equals(exchange.getRequestMethod())
					&& String.valueOf(exchange.getRequestURI().getQuery()).contains("action=mainnav.about")) {
				send(exchange, 200, "text/html; charset=utf-8", aboutPage());
				return;
			}
			if (!PATH.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 404, "text/plain", "Not found");
				return;
			}
			Document request = parse(exchange.getRequestBody());
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			action = action == null ? "" : action.replace("\"", "");
			String operation = action.substring(action.lastIndexOf('/') + 1);
			Element body = child(request.getDocumentElement(), "Body");
			Element payload = body == null ? null : firstElement(body);
			String answer;
			synchronized (this) {
				answer = answer(operation, sessionOf(request), payload);
			}
			String bus = "<NikuDataBus xmlns=\"" + OBJECT_NS + "\">";
			if (action.indexOf('/') < 0 && operation.startsWith("Read") && answer.startsWith(bus)) {
				// document style: the data bus read comes inside <operation>Response
				answer = "<" + operation + "Response xmlns=\"" + OBJECT_NS + "\">"
						+ answer.substring(bus.length(), answer.length() - "</NikuDataBus>".length()) + "</" + operation + "Response>";
			}
			if (action.indexOf('/') < 0 && operation.startsWith("Write") && answer.startsWith("<XOGOutput")) {
				// document style: a client that names the bare operation as SOAPAction reads the XOG output inside
				// <operation>Response
				answer = "<" + operation + "Response xmlns=\"" + OBJECT_NS + "\">" + answer + "</" + operation + "Response>";
			}
			send(exchange, 200, "text/xml; charset=utf-8", envelope(answer));
		} catch (Fault e) {
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ esc(e.getMessage()) + "</faultstring></soapenv:Fault>"));
		} catch (Exception e) {
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ esc(String.valueOf(e)) + "</faultstring></soapenv:Fault>"));
		}
	}

	/** The About page: the server's time zone as escaped JSON inside the page's script, as the web UI embeds it. */
	private String aboutPage() {
		TimeZone zone = TimeZone.getTimeZone(timeZone);
		int hours = zone.getRawOffset() / 3600000;
		return "<html><body><script>var about = \"{\\\"serverTimezone\\\": {\\\"id\\\": \\\"" + zone.getID()
				+ "\\\", \\\"std_offset\\\": " + (hours < 0 ? "" : "+") + hours + "}}\";</script></body></html>";
	}

	static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	private String answer(String operation, String session, Element payload) throws Exception {
		if ("Login".equals(operation)) {
			return login(payload);
		}
		if ("Logout".equals(operation)) {
			sessions.remove(text(child(payload, "SessionID")));
			return "<LogoutResponse xmlns=\"" + OBJECT_NS + "\"/>";
		}
		boolean valid = session != null && sessions.containsKey(session);
		if ("Query".equals(operation)) {
			return valid ? query(payload) : "<QueryResult xmlns=\"" + QUERY_NS + "\"><Code>" + esc(text(child(payload, "Code")))
					+ "</Code><ErrorInformation><Severity>FATAL</Severity><Description>No active session</Description></ErrorInformation></QueryResult>";
		}
		if (!valid) {
			// the XOG answer to a call without a valid session: a failed status and why, unqualified
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\"><Status xmlns=\"\" state=\"FAILURE\"/><ErrorInformation xmlns=\"\">"
					+ "<Severity>FATAL</Severity><Description>Login failure: no active session</Description></ErrorInformation></XOGOutput>";
		}
		Element document = payload == null ? null : firstElement(payload);
		switch (operation) {
		case "ReadProject":
			return "<NikuDataBus xmlns=\"" + OBJECT_NS + "\">" + readProject(document) + "</NikuDataBus>";
		case "WriteProject":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeProject(document) + "</XOGOutput>";
		case "ReadContentPack":
			return "<ReadContentPackResponse xmlns=\"" + OBJECT_NS + "\"><NikuDataBus>" + readContentPack(document)
					+ "</NikuDataBus></ReadContentPackResponse>";
		case "WriteIssue":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeProjectItems(document, "issue") + "</XOGOutput>";
		case "WriteRisk":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeProjectItems(document, "risk") + "</XOGOutput>";
		case "WriteIncident":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeIncidents(document) + "</XOGOutput>";
		case "WriteResource":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeResources(document) + "</XOGOutput>";
		case "WriteAsset":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeInvestments(document, "Assets", "objectID", assets) + "</XOGOutput>";
		case "WritePfm_portfolio":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeInvestments(document, "pfmPortfolios", "code", portfolios)
					+ "</XOGOutput>";
		case "WriteChange":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeProjectItems(document, "changeRequest") + "</XOGOutput>";
		case "ReadTimeperiod":
			return "<NikuDataBus xmlns=\"" + OBJECT_NS + "\">" + readTimeperiod(document) + "</NikuDataBus>";
		case "WriteTimeperiod":
			return "<XOGOutput xmlns=\"" + OBJECT_NS + "\">" + writeTimeperiod(document) + "</XOGOutput>";
		default:
			throw new Fault("Operation not supported: " + operation);
		}
	}

	private String login(Element login) throws Fault {
		String user = text(child(login, "Username"));
		String password = text(child(login, "Password"));
		if (user == null || password == null || !password.equals(users.get(user))) {
			throw new Fault("Login failure: invalid user name or password");
		}
		String session = UUID.randomUUID().toString();
		// A session here lasts until Logout or endSessions, with no timeout, whereas Clarity
		// expires idle XOG sessions.
		sessions.put(session, user);
		return "<SessionID xmlns=\"http://www.niku.com/xog\">" + session + "</SessionID>";
	}

	// NSQL queries

	private String query(Element query) throws Fault {
		String code = text(child(query, "Code"));
		Map<String, String> filter = new HashMap<>();
		Element filterElement = child(query, "Filter");
		if (filterElement != null) {
			for (Element e : children(filterElement)) {
				filter.put(e.getLocalName(), text(e));
			}
		}
		List<Map<String, String>> records = new ArrayList<>();
		if ("TTSyncQuery_GetProjects".equals(code)) {
			for (Project p : projects.values()) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("tt_projectinternalid", Long.toString(p.id));
				r.put("tt_projectexternalid", p.projectId);
				r.put("tt_projectname", p.name);
				r.put("tt_projectassgn_pool", p.resourcePool ? "1" : "0");
				records.add(r);
			}
		} else if ("TTSyncQuery_GetTasks".equals(code)) {
			for (Project p : projects.values()) {
				if (!matches(filter, "tt_taskprojectinternalid", Long.toString(p.id))
						|| !matches(filter, "tt_taskprojectexternalid", p.projectId)) {
					continue;
				}
				for (Task t : p.tasks.values()) {
					if (matches(filter, "tt_taskinternalid", Long.toString(t.id))
							&& matches(filter, "tt_taskexternalid", t.attributes.get("taskID"))) {
						records.add(taskRecord(p, t));
					}
				}
			}
		} else if ("TTSyncQuery_GetAssignments".equals(code)) {
			for (Project p : projects.values()) {
				for (Task t : p.tasks.values()) {
					if (!matches(filter, "tt_assignmenttaskid", Long.toString(t.id))) {
						continue;
					}
					for (Assignment a : t.assignments) {
						Map<String, String> r = new LinkedHashMap<>();
						r.put("tt_assignmentid", Long.toString(a.id));
						r.put("tt_assignmenttaskid", Long.toString(t.id));
						r.put("tt_assignmentresourcename", a.resourceId);
						r.put("tt_assignmentestsum", Double.toString(a.etcHours * 3600));
						r.put("tt_assignmentactsum", Double.toString(actualHours(a.id) * 3600));
						records.add(r);
					}
				}
			}
		} else if ("TTSyncQuery_GetLookup".equals(code)) {
			Map<String, String> values = lookups.get(filter.get("lookup_type"));
			if (values != null) {
				for (Map.Entry<String, String> v : values.entrySet()) {
					Map<String, String> r = new LinkedHashMap<>();
					r.put("lookup_code", v.getKey());
					r.put("lookup_name", v.getValue());
					records.add(r);
				}
			}
		} else if ("Tasktop_GetProject".equals(code) || "Tasktop_SearchProjects".equals(code)) {
			for (Project p : projects.values()) {
				Map<String, String> r = projectRecord(p);
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if ("Tasktop_GetTask".equals(code) || "Tasktop_SearchTasks".equals(code)) {
			for (Project p : projects.values()) {
				for (Task t : p.tasks.values()) {
					Map<String, String> r = taskQueryRecord(p, t);
					if (matchesAll(filter, r)) {
						records.add(r);
					}
				}
			}
		} else if ("Tasktop_GetAssignments".equals(code)) {
			for (Project p : projects.values()) {
				for (Task t : p.tasks.values()) {
					for (Assignment a : t.assignments) {
						Map<String, String> resource = resource(a.resourceId);
						Map<String, String> r = new LinkedHashMap<>();
						r.put("assignmenttaskid", Long.toString(t.id));
						r.put("assignmentinternalid", Long.toString(a.id));
						r.put("assignmentresourceid", resource == null ? null : resource.get("resource_id"));
						r.put("assignmentresourcefullname", resource == null ? a.resourceId : resource.get("full_name"));
						if (matchesAll(filter, r)) {
							records.add(r);
						}
					}
				}
			}
		} else if ("Tasktop_GetMultiSelectValues".equals(code)) {
			// no multi-valued attribute holds values here
		} else if ("Tasktop_GetTaskEffort".equals(code)) {
			for (TimePeriod period : timePeriods) {
				for (TimeSheet sheet : period.timeSheets) {
					for (String assignmentId : sheet.entries.keySet()) {
						Map<String, String> resource = resource(sheet.resourceId);
						Map<String, String> r = new LinkedHashMap<>();
						r.put("resourceid", resource == null ? null : resource.get("resource_id"));
						r.put("artifactinternalid", taskOfAssignment(assignmentId));
						r.put("prstart", period.start);
						r.put("useruniquename", sheet.resourceId);
						if (matchesAll(filter, r)) {
							records.add(r);
						}
					}
				}
			}
		} else if ((code.startsWith("Tasktop_R_") || code.startsWith("Tasktop_S_")) && subObjects.values().stream()
				.anyMatch(l -> l.stream().anyMatch(o -> o[0].equals(code.substring("Tasktop_R_".length()))))) {
			// the retrieve and search queries of a sub-object: installed for every sub-object defined
			for (Map<String, String> instance : projectItems.getOrDefault(code.substring("Tasktop_R_".length()), List.of())) {
				Map<String, String> r = new LinkedHashMap<>(instance);
				Project project = projects.get(Long.parseLong(instance.get("project_id")));
				r.put("code", instance.get("instanceCode"));
				r.put("odf_parent_id", Long.toString(project.id));
				r.put("externalid", project.projectId);
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if (code.matches("Tasktop_(GetIssue|SearchIssues|GetRisk|SearchRisks|GetChangeRequest|SearchChangeRequests)")) {
			String kind = code.contains("Issue") ? "issue" : code.contains("Risk") ? "risk" : "changeRequest";
			for (Map<String, String> item : projectItems.getOrDefault(kind, List.of())) {
				Map<String, String> r = projectItemRecord(item);
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if ("Tasktop_GetIncidentCategories".equals(code)) {
			for (String[] category : incidentCategories) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("internalid", category[0]);
				r.put("code", category[1]);
				r.put("name", category[2]);
				records.add(r);
			}
		} else if ("Tasktop_GetIncident".equals(code) || "Tasktop_SearchIncidents".equals(code)) {
			for (Map<String, String> incident : incidents) {
				Map<String, String> r = incidentRecord(incident);
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if (code.startsWith("Tasktop_L_") && lookups.containsKey(code.substring("Tasktop_L_".length()))) {
			// the dynamic lookup query of an attribute: installed for the lookups seeded under the attribute's code
			for (Map.Entry<String, String> v : lookups.get(code.substring("Tasktop_L_".length())).entrySet()) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("id", v.getKey());
				r.put("label", v.getValue());
				records.add(r);
			}
		} else if ("Tasktop_GetResource".equals(code) || "Tasktop_SearchResources".equals(code)) {
			for (Map<String, String> resource : resources) {
				Map<String, String> r = new LinkedHashMap<>(resource);
				// the columns the installed resource queries select under their own names
				r.put("internalid", resource.get("resource_id"));
				r.put("fullname", resource.get("full_name"));
				r.put("userId", resource.get("user_id"));
				r.put("last_updated_date", resource.getOrDefault("lastUpdatedDate", ""));
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if ("Tasktop_GetPortfolio".equals(code) || "Tasktop_SearchPortfolios".equals(code)) {
			for (Map<String, String> portfolio : portfolios) {
				Map<String, String> r = new LinkedHashMap<>(portfolio);
				r.put("portfolio_id", portfolio.get("code"));
				r.put("finish", portfolio.get("finish_date"));
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if ("Tasktop_GetAsset".equals(code) || "Tasktop_SearchAssets".equals(code)) {
			for (Map<String, String> asset : assets) {
				Map<String, String> r = new LinkedHashMap<>(asset);
				// the columns the installed asset queries select under their own names
				r.put("asset_id", asset.get("objectID"));
				// an investment not yet approved or rejected: status 0 (unapproved)
				r.put("status_code", asset.getOrDefault("status", "0"));
				if (matchesAll(filter, r)) {
					records.add(r);
				}
			}
		} else if ("Tasktop_GetResources".equals(code)) {
			for (Map<String, String> resource : resources) {
				if (matchesAll(filter, resource)) {
					records.add(resource);
				}
			}
		} else if ("Tasktop_GetTimeperiods".equals(code)) {
			for (TimePeriod period : timePeriods) {
				Map<String, String> r = new LinkedHashMap<>();
				r.put("id", Long.toString(period.id));
				r.put("startdate", period.start);
				r.put("finishdate", period.finish);
				// Every time period is reported as open here (isopen 1), whereas Clarity can close
				// a time period so it no longer accepts time entry.
				r.put("isopen", "1");
				records.add(r);
			}
		} else {
			// worded as the connector of the new generation recognises a query that is not installed
			throw new Fault("Invalid query " + code);
		}
		Element sort = child(query, "Sort");
		if (sort != null) {
			// the sort columns, last one first so that the first decides (the sort is stable)
			List<Element> columns = children(sort);
			for (int i = columns.size() - 1; i >= 0; i--) {
				String name = text(child(columns.get(i), "Name"));
				boolean descending = "desc".equalsIgnoreCase(text(child(columns.get(i), "Direction")));
				java.util.Comparator<Map<String, String>> order = java.util.Comparator.comparing(
						r -> String.valueOf(r.get(name)));
				records.sort(descending ? order.reversed() : order);
			}
		}
		StringBuilder sb = new StringBuilder("<QueryResult xmlns=\"" + QUERY_NS + "\"><Code>" + esc(code) + "</Code><Records>");
		for (Map<String, String> r : records) {
			sb.append("<Record>");
			for (Map.Entry<String, String> c : r.entrySet()) {
				if (c.getValue() != null) {
					sb.append('<').append(c.getKey()).append('>').append(esc(c.getValue())).append("</").append(c.getKey()).append('>');
				}
			}
			sb.append("</Record>");
		}
		// The request's Slice is ignored here: every matching record comes back in slice 0, with
		// Size and Total both equal to the record count. Clarity instead pages query results by
		// the slice number and size the request asks for.
		sb.append("</Records><Slice><Number>0</Number><Size>").append(records.size()).append("</Size><Total>")
				.append(records.size()).append("</Total></Slice></QueryResult>");
		return sb.toString();
	}

	/**
	 * The columns the installed project queries select: each XOG attribute of the project under its own name, the
	 * custom columns, and the ids, name, dates and update time under the names the queries give them.
	 */
	private Map<String, String> projectRecord(Project p) {
		Map<String, String> r = new LinkedHashMap<>();
		r.putAll(p.attributes);
		r.putAll(p.custom);
		r.put("internalid", Long.toString(p.id));
		r.put("prexternalid", p.projectId);
		r.put("prname", p.name);
		r.put("prstart", p.attributes.get("start"));
		r.put("prfinish", p.attributes.get("finish"));
		r.put("assgnpool", p.resourcePool ? "1" : p.attributes.getOrDefault("assgnPool", "0"));
		r.put("last_updated_date", p.attributes.getOrDefault("lastUpdatedDate", ""));
		// an investment not yet approved or rejected: status 0 (unapproved)
		r.putIfAbsent("status", "0");
		return r;
	}

	/**
	 * Writes the items of a project (e.g. issues) the bus lists: each one with its code and projectCode, inserted when
	 * the project has none of that code yet, else updated.
	 */
	private String writeProjectItems(Element bus, String kind) {
		int inserted = 0, updated = 0;
		List<Map<String, String>> items = projectItems.computeIfAbsent(kind, k -> new ArrayList<>());
		for (Element list : children(bus)) {
			for (Element itemElement : children(list)) {
				if (!kind.equals(itemElement.getLocalName())) {
					continue;
				}
				String projectCode = itemElement.getAttribute("projectCode");
				Project project = projects.values().stream().filter(p -> p.projectId.equals(projectCode)).findFirst().orElse(null);
				if (project == null) {
					return failure(kind, "Project not found: " + projectCode);
				}
				Map<String, String> item = items.stream().filter(i -> i.get("projectCode").equals(projectCode)
						&& i.get("code").equals(itemElement.getAttribute("code"))).findFirst().orElse(null);
				if (item == null) {
					item = new LinkedHashMap<>();
					item.put("internalid", Long.toString(nextId++));
					items.add(item);
					inserted++;
				} else {
					updated++;
				}
				for (int i = 0; i < itemElement.getAttributes().getLength(); i++) {
					Node a = itemElement.getAttributes().item(i);
					if (!a.getNodeName().startsWith("xmlns")) {
						item.put(a.getNodeName(), a.getNodeValue());
					}
				}
				for (Element column : children(child(itemElement, "CustomInformation"))) {
					item.put(column.getAttribute("name"), text(column));
				}
				item.put("project_id", Long.toString(project.id));
				item.put("last_updated_date", nextUpdateTime());
			}
		}
		return "<XOGOutput><Object type=\"" + kind + "\"/><Status state=\"SUCCESS\"/><Statistics totalNumberOfRecords=\""
				+ (inserted + updated) + "\" insertedRecords=\"" + inserted + "\" updatedRecords=\"" + updated
				+ "\" failureRecords=\"0\"/></XOGOutput>";
	}

	/** Writes the incidents the bus lists, by their incidentCode: inserted when there is none of that code yet, else updated. */
	private String writeIncidents(Element bus) {
		int inserted = 0, updated = 0;
		for (Element incidentElement : children(child(bus, "incidents"))) {
			Map<String, String> incident = incidents.stream()
					.filter(i -> i.get("incidentCode").equals(incidentElement.getAttribute("incidentCode"))).findFirst().orElse(null);
			if (incident == null) {
				incident = new LinkedHashMap<>();
				incident.put("internalid", Long.toString(nextId++));
				incidents.add(incident);
				inserted++;
			} else {
				updated++;
			}
			for (int i = 0; i < incidentElement.getAttributes().getLength(); i++) {
				Node a = incidentElement.getAttributes().item(i);
				if (!a.getNodeName().startsWith("xmlns")) {
					incident.put(a.getNodeName(), a.getNodeValue());
				}
			}
			Element description = child(incidentElement, "description");
			if (description != null) {
				incident.put("description", text(description));
			}
			for (Element column : children(child(incidentElement, "CustomInformation"))) {
				incident.put(column.getAttribute("name"), text(column));
			}
			incident.put("last_updated_date", nextUpdateTime());
		}
		return "<XOGOutput><Object type=\"incident\"/><Status state=\"SUCCESS\"/><Statistics totalNumberOfRecords=\""
				+ (inserted + updated) + "\" insertedRecords=\"" + inserted + "\" updatedRecords=\"" + updated
				+ "\" failureRecords=\"0\"/></XOGOutput>";
	}

	/** The columns the installed incident queries select: the XOG attributes, and these under the queries' names. */
	private Map<String, String> incidentRecord(Map<String, String> incident) {
		Map<String, String> r = new LinkedHashMap<>(incident);
		r.put("tracking_id", incident.get("incidentCode"));
		r.put("short_description", incident.get("subject"));
		r.put("inc_category", incident.get("categoryCode"));
		r.put("impact", incident.get("impactCode"));
		r.put("priority", incident.get("priorityCode"));
		r.put("status", incident.get("statusCode"));
		r.put("type", incident.get("typeCode"));
		r.put("urgency", incident.get("urgencyCode"));
		r.put("start_date", incident.get("startDate"));
		Map<String, String> reporter = resource(incident.get("reportedBy"));
		r.put("reported_by", reporter == null ? null : reporter.get("user_id"));
		Map<String, String> assignee = resource(incident.get("assignedTo"));
		r.put("assigned_to", assignee == null ? null : assignee.get("user_id"));
		return r;
	}

	/**
	 * Writes the resources the bus lists, by their resourceId: a new one is added as {@link #addResource} adds it, then
	 * the attributes of the resource and of its personal and management information are kept.
	 */
	private String writeResources(Element bus) {
		int inserted = 0, updated = 0;
		for (Element resourceElement : children(child(bus, "Resources"))) {
			Element personal = child(resourceElement, "PersonalInformation");
			String resourceId = resourceElement.getAttribute("resourceId");
			Map<String, String> resource = resources.stream().filter(r -> resourceId.equals(r.get("resourceId"))).findFirst()
					.orElse(null);
			if (resource == null) {
				long id = addResource(personal == null ? resourceId : personal.getAttribute("username"),
						personal == null ? "" : personal.getAttribute("firstName"),
						personal == null ? "" : personal.getAttribute("lastName"),
						personal == null ? "" : personal.getAttribute("emailAddress"));
				resource = resources.stream().filter(r -> r.get("resource_id").equals(Long.toString(id))).findFirst().get();
				inserted++;
			} else {
				updated++;
			}
			List<Element> parts = new ArrayList<>(children(resourceElement));
			parts.add(0, resourceElement);
			for (Element part : parts) {
				for (int i = 0; i < part.getAttributes().getLength(); i++) {
					Node a = part.getAttributes().item(i);
					if (!a.getNodeName().startsWith("xmlns")) {
						resource.put(a.getNodeName(), a.getNodeValue());
					}
				}
			}
			for (Element column : children(child(resourceElement, "CustomInformation"))) {
				resource.put(column.getAttribute("name"), text(column));
			}
			if (resource.get("firstName") != null) {
				resource.put("full_name", resource.get("lastName") + ", " + resource.get("firstName"));
			}
			resource.put("lastUpdatedDate", nextUpdateTime());
		}
		return "<XOGOutput><Object type=\"resource\"/><Status state=\"SUCCESS\"/><Statistics totalNumberOfRecords=\""
				+ (inserted + updated) + "\" insertedRecords=\"" + inserted + "\" updatedRecords=\"" + updated
				+ "\" failureRecords=\"0\"/></XOGOutput>";
	}

	/**
	 * Writes the investments (assets, portfolios) the bus lists under that element, by their key attribute: inserted
	 * when there is none of that key yet, else updated.
	 */
	private String writeInvestments(Element bus, String listName, String key, List<Map<String, String>> investments) {
		int inserted = 0, updated = 0;
		for (Element assetElement : children(child(bus, listName))) {
			Map<String, String> asset = investments.stream().filter(a -> a.get(key).equals(assetElement.getAttribute(key)))
					.findFirst().orElse(null);
			if (asset == null) {
				asset = new LinkedHashMap<>();
				asset.put("internalid", Long.toString(nextId++));
				investments.add(asset);
				inserted++;
			} else {
				updated++;
			}
			for (int i = 0; i < assetElement.getAttributes().getLength(); i++) {
				Node a = assetElement.getAttributes().item(i);
				if (!a.getNodeName().startsWith("xmlns")) {
					asset.put(a.getNodeName(), a.getNodeValue());
				}
			}
			for (Element column : children(child(assetElement, "CustomInformation"))) {
				asset.put(column.getAttribute("name"), text(column));
			}
			asset.put("last_updated_date", nextUpdateTime());
		}
		return "<XOGOutput><Object type=\"" + listName + "\"/><Status state=\"SUCCESS\"/><Statistics totalNumberOfRecords=\""
				+ (inserted + updated) + "\" insertedRecords=\"" + inserted + "\" updatedRecords=\"" + updated
				+ "\" failureRecords=\"0\"/></XOGOutput>";
	}

	/** Keeps an instance of a project's sub-object, by its object code and instance code. */
	private void writeSubObjectInstance(Project project, Element instanceElement) {
		List<Map<String, String>> instances = projectItems.computeIfAbsent(instanceElement.getAttribute("objectCode"),
				k -> new ArrayList<>());
		Map<String, String> instance = instances.stream().filter(i -> i.get("project_id").equals(Long.toString(project.id))
				&& i.get("instanceCode").equals(instanceElement.getAttribute("instanceCode"))).findFirst().orElse(null);
		if (instance == null) {
			instance = new LinkedHashMap<>();
			instance.put("internalid", Long.toString(nextId++));
			instances.add(instance);
		}
		for (int i = 0; i < instanceElement.getAttributes().getLength(); i++) {
			Node a = instanceElement.getAttributes().item(i);
			if (!a.getNodeName().startsWith("xmlns")) {
				instance.put(a.getNodeName(), a.getNodeValue());
			}
		}
		for (Element column : children(child(instanceElement, "CustomInformation"))) {
			instance.put(column.getAttribute("name"), text(column));
		}
		instance.put("project_id", Long.toString(project.id));
		instance.put("last_updated_date", nextUpdateTime());
	}

	/** The columns the installed item queries select: the item's attributes, its code as externalid and its project. */
	private Map<String, String> projectItemRecord(Map<String, String> item) {
		Map<String, String> r = new LinkedHashMap<>(item);
		Project project = projects.get(Long.parseLong(item.get("project_id")));
		r.put("externalid", item.get("code"));
		r.put("project_internalid", Long.toString(project.id));
		r.put("project_externalid", project.projectId);
		r.put("project_name", project.name);
		// the owner as the queries select it: the user id of the resource XOG names by its unique name
		Map<String, String> owner = resource(item.get("ownerCode"));
		r.put("ownerCode", owner == null ? null : owner.get("user_id"));
		r.put("assigned_to", r.get("ownerCode"));
		return r;
	}

	private Map<String, String> resource(String uniqueName) {
		return resources.stream().filter(r -> r.get("unique_name").equals(uniqueName)).findFirst().orElse(null);
	}

	private String taskOfAssignment(String assignmentId) {
		for (Project p : projects.values()) {
			for (Task t : p.tasks.values()) {
				if (t.assignments.stream().anyMatch(a -> Long.toString(a.id).equals(assignmentId))) {
					return Long.toString(t.id);
				}
			}
		}
		return null;
	}

	private String assignmentOf(String taskId, String resourceId) {
		for (Project p : projects.values()) {
			for (Task t : p.tasks.values()) {
				if (Long.toString(t.id).equals(taskId)) {
					for (Assignment a : t.assignments) {
						if (a.resourceId.equals(resourceId)) {
							return Long.toString(a.id);
						}
					}
				}
			}
		}
		return "";
	}

	/** The columns the installed task queries select, named as the project queries name theirs. */
	private Map<String, String> taskQueryRecord(Project p, Task t) {
		Map<String, String> a = t.attributes;
		Map<String, String> r = new LinkedHashMap<>();
		r.putAll(a);
		r.putAll(t.custom);
		r.put("internalid", Long.toString(t.id));
		r.put("prexternalid", a.get("taskID"));
		r.put("prname", a.get("name"));
		r.put("prstart", a.get("start"));
		r.put("prfinish", a.get("finish"));
		r.put("prprojectid", Long.toString(p.id));
		r.put("projectexternalid", p.projectId);
		r.put("projectname", p.name);
		r.put("projectassignmentpoolmode", projectRecord(p).get("assgnpool"));
		r.put("prwbslevel", a.getOrDefault("outlineLevel", "1"));
		r.put("prwbssequence", a.getOrDefault("orderID", Integer.toString(new ArrayList<>(p.tasks.keySet()).indexOf(t.id) + 1)));
		r.put("prpctcomplete", a.getOrDefault("percComp", "0"));
		r.put("last_updated_date", a.getOrDefault("lastUpdatedDate", ""));
		return r;
	}

	/**
	 * NSQL filter parameters: a column must equal the value; column_from / column_to bound it (numbers as numbers)
	 * and column_in lists the values it may have.
	 */
	private static boolean matchesAll(Map<String, String> filter, Map<String, String> record) {
		for (Map.Entry<String, String> f : filter.entrySet()) {
			String key = f.getKey(), wanted = f.getValue();
			if (wanted == null || wanted.isEmpty()) {
				continue;
			}
			if (key.endsWith("_from") || key.endsWith("_to")) {
				String value = column(record, key.substring(0, key.lastIndexOf('_')));
				if (value == null) {
					return false;
				}
				int c = value.matches("-?\\d+") && wanted.matches("-?\\d+")
						? Long.compare(Long.parseLong(value), Long.parseLong(wanted))
						: value.compareTo(wanted);
				if (key.endsWith("_from") ? c < 0 : c > 0) {
					return false;
				}
			} else if (key.endsWith("_in")) {
				if (!List.of(wanted.split(",")).contains(column(record, key.substring(0, key.length() - 3)))) {
					return false;
				}
			} else if (!wanted.equals(column(record, key))) {
				return false;
			}
		}
		return true;
	}

	/** The record's value of the column, named in any case as NSQL column names are. */
	private static String column(Map<String, String> record, String name) {
		return record.containsKey(name) ? record.get(name)
				: record.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue).findFirst()
						.orElse(null);
	}

	private static boolean matches(Map<String, String> filter, String column, String value) {
		String wanted = filter.get(column);
		return wanted == null || wanted.equals(value);
	}

	private Map<String, String> taskRecord(Project p, Task t) {
		Map<String, String> a = t.attributes;
		Map<String, String> r = new LinkedHashMap<>();
		r.put("tt_taskinternalid", Long.toString(t.id));
		r.put("tt_taskexternalid", a.get("taskID"));
		r.put("tt_taskprojectinternalid", Long.toString(p.id));
		r.put("tt_taskprojectexternalid", p.projectId);
		r.put("tt_taskname", a.get("name"));
		r.put("tt_taskstart", a.get("start"));
		r.put("tt_taskfinish", a.get("finish"));
		r.put("tt_tasklastupdateddate", a.get("lastUpdatedDate"));
		r.put("tt_taskstatus", a.getOrDefault("status", "0"));
		r.put("tt_taskpctcomplete", a.getOrDefault("percComp", "0"));
		r.put("tt_taskevcalcmethod", a.getOrDefault("evCalcMethod", "0"));
		r.put("tt_taskisfixed", flag(a.get("fixed"), false));
		r.put("tt_taskiskey", flag(a.get("key"), false));
		r.put("tt_taskislocked", flag(a.get("lockedForScheduling"), false));
		r.put("tt_taskismilestone", flag(a.get("milestone"), false));
		r.put("tt_taskisopenfortimeentry", flag(a.get("openForTimeEntry"), true));
		r.put("tt_taskguidelines", a.get("guidelines"));
		r.put("tt_taskproxyassn", t.custom.get("ttsync_proxyassn"));
		r.put("tt_taskusertext1", a.get("userText1"));
		r.put("tt_taskwbssequence", a.get("orderID"));
		r.put("tt_taskwbslevel", a.get("outlineLevel"));
		return r;
	}

	private static String flag(String value, boolean dflt) {
		return (value == null ? dflt : Boolean.parseBoolean(value)) ? "1" : "0";
	}

	private double actualHours(long assignmentId) {
		double sum = 0;
		for (TimePeriod period : timePeriods) {
			for (TimeSheet sheet : period.timeSheets) {
				Map<String, String> actuals = sheet.entries.get(Long.toString(assignmentId));
				if (actuals != null) {
					for (String hours : actuals.values()) {
						sum += Double.parseDouble(hours);
					}
				}
			}
		}
		return sum;
	}

	// projects

	private String readProject(Element bus) {
		String projectId = filterValue(bus, "projectID");
		StringBuilder sb = new StringBuilder("<NikuDataBus><Header action=\"read\" objectType=\"project\" version=\"6.0.11\" externalSource=\"NIKU\"/><Projects>");
		for (Project p : projects.values()) {
			if (projectId != null && !projectId.equals(p.projectId)) {
				continue;
			}
			sb.append("<Project projectID=\"").append(esc(p.projectId)).append("\" name=\"").append(esc(p.name)).append("\"><Tasks>");
			for (Task t : p.tasks.values()) {
				sb.append("<Task");
				for (Map.Entry<String, String> a : t.attributes.entrySet()) {
					sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
				}
				sb.append("/>");
			}
			sb.append("</Tasks></Project>");
		}
		return sb.append("</Projects></NikuDataBus>").toString();
	}

	private String writeProject(Element bus) {
		int inserted = 0, updated = 0, deleted = 0;
		Element projectsElement = child(bus, "Projects");
		for (Element projectElement : children(projectsElement)) {
			Project project = null;
			for (Project p : projects.values()) {
				if (p.projectId.equals(projectElement.getAttribute("projectID"))) {
					project = p;
				}
			}
			if (project == null && projectElement.hasAttribute("name")) {
				// a project that does not exist yet and is named: inserted
				project = projects.get(addProject(projectElement.getAttribute("projectID"), projectElement.getAttribute("name"),
						"1".equals(projectElement.getAttribute("assgnPool"))));
				inserted++;
			} else if (project != null && projectElement.hasAttribute("name")) {
				updated++;
			}
			if (project == null) {
				return failure("project", "Project not found: " + projectElement.getAttribute("projectID"));
			}
			for (int i = 0; i < projectElement.getAttributes().getLength(); i++) {
				Node a = projectElement.getAttributes().item(i);
				if (!a.getNodeName().startsWith("xmlns")) {
					project.attributes.put(a.getNodeName(), a.getNodeValue());
				}
			}
			project.name = projectElement.hasAttribute("name") ? projectElement.getAttribute("name") : project.name;
			project.attributes.put("lastUpdatedDate", nextUpdateTime());
			for (Element column : children(child(projectElement, "CustomInformation"))) {
				if ("instance".equals(column.getLocalName())) {
					// an instance of a sub-object of the project
					writeSubObjectInstance(project, column);
					continue;
				}
				project.custom.put(column.getAttribute("name"), text(column));
			}
			for (Element taskElement : children(child(projectElement, "Tasks"))) {
				String internalId = attribute(taskElement, "internalTaskID");
				String taskId = attribute(taskElement, "taskID");
				Task task = findTask(project, internalId, taskId);
				if (Boolean.parseBoolean(taskElement.getAttribute("delete"))) {
					if (task != null) {
						project.tasks.remove(task.id);
						deleted++;
					}
					continue;
				}
				if (task == null) {
					if (taskId == null) {
						return failure("project", "Task ID is required to insert a task");
					}
					task = new Task();
					task.id = nextId++;
					project.tasks.put(task.id, task);
					inserted++;
				} else {
					updated++;
				}
				for (int i = 0; i < taskElement.getAttributes().getLength(); i++) {
					Node a = taskElement.getAttributes().item(i);
					if (!"delete".equals(a.getNodeName()) && !a.getNodeName().startsWith("xmlns")) {
						task.attributes.put(a.getNodeName(), a.getNodeValue());
					}
				}
				task.attributes.put("internalTaskID", Long.toString(task.id));
				task.attributes.put("lastUpdatedDate", nextUpdateTime());
				for (Element column : children(child(taskElement, "CustomInformation"))) {
					task.custom.put(column.getAttribute("name"), text(column));
				}
				Element assignments = child(taskElement, "Assignments");
				if (assignments != null) {
					List<Assignment> kept = new ArrayList<>();
					for (Element labor : children(assignments)) {
						Assignment assignment = null;
						for (Assignment a : task.assignments) {
							if (a.resourceId.equals(labor.getAttribute("resourceID"))) {
								assignment = a;
							}
						}
						if (assignment == null) {
							assignment = new Assignment();
							assignment.id = nextId++;
							assignment.resourceId = labor.getAttribute("resourceID");
						}
						double hours = 0;
						for (Element segment : children(child(labor, "Curve"))) {
							hours += Double.parseDouble(segment.getAttribute("sum"));
						}
						assignment.etcHours = hours;
						kept.add(assignment);
					}
					task.assignments.clear();
					task.assignments.addAll(kept);
				}
			}
		}
		return "<XOGOutput><Object type=\"project\"/><Status state=\"SUCCESS\"/><Statistics totalNumberOfRecords=\""
				+ (inserted + updated + deleted) + "\" insertedRecords=\"" + inserted + "\" updatedRecords=\"" + updated
				+ "\" failureRecords=\"0\"/></XOGOutput>";
	}

	private static Task findTask(Project project, String internalId, String taskId) {
		if (project == null) {
			return null;
		}
		for (Task t : project.tasks.values()) {
			if ((internalId != null && !"-1".equals(internalId) && internalId.equals(Long.toString(t.id)))
					|| (taskId != null && taskId.equals(t.attributes.get("taskID")))) {
				return t;
			}
		}
		return null;
	}

	/** Every write gets a later update time than the one before, to the second. */
	private String nextUpdateTime() {
		long now = Math.max(System.currentTimeMillis() / 1000 * 1000, lastUpdate + 1000);
		lastUpdate = now;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(now));
	}

	private static String failure(String objectType, String description) {
		return "<XOGOutput><Object type=\"" + objectType + "\"/><Status state=\"FAILURE\"/><ErrorInformation><Severity>FATAL</Severity><Description>"
				+ esc(description) + "</Description></ErrorInformation></XOGOutput>";
	}

	// time periods

	private String readTimeperiod(Element bus) throws Exception {
		String resourceId = filterValue(bus, "resourceID");
		String after = filterValue(bus, "start");
		StringBuilder sb = new StringBuilder("<NikuDataBus><Header action=\"write\" objectType=\"timeperiod\" version=\"6.0.11\" externalSource=\"NIKU\"/><TimePeriods>");
		for (TimePeriod period : timePeriods) {
			if (after != null && millis(period.start) <= millis(after)) {
				continue;
			}
			// Each period is written with openForTimeEntry="true" whatever its state, whereas
			// Clarity reports closed periods as not open for time entry.
			sb.append("<TimePeriod start=\"").append(period.start).append("\" finish=\"").append(period.finish)
					.append("\" openForTimeEntry=\"true\"><TimeSheets>");
			for (TimeSheet sheet : period.timeSheets) {
				if (resourceId != null && !resourceId.equals(sheet.resourceId)) {
					continue;
				}
				sb.append("<TimeSheet ID=\"").append(sheet.id).append("\" resourceID=\"").append(esc(sheet.resourceId))
						.append("\" version=\"").append(sheet.version).append("\" status=\"").append(sheet.status)
						.append("\"><TimeSheetEntries>");
				for (Map.Entry<String, Map<String, String>> entry : sheet.entries.entrySet()) {
					sb.append("<TimeSheetEntry assignmentID=\"").append(entry.getKey()).append('"');
					for (Project p : projects.values()) {
						for (Task t : p.tasks.values()) {
							if (t.assignments.stream().anyMatch(a -> Long.toString(a.id).equals(entry.getKey()))) {
								sb.append(" internalTaskID=\"").append(t.id).append("\" taskID=\"").append(esc(t.attributes.get("taskID")))
										.append("\" projectID=\"").append(esc(p.projectId)).append('"');
							}
						}
					}
					sb.append("><DailyActuals>");
					for (Map.Entry<String, String> actual : entry.getValue().entrySet()) {
						sb.append("<Actual actualDate=\"").append(actual.getKey()).append("\" amount=\"").append(actual.getValue())
								.append("\"/>");
					}
					sb.append("</DailyActuals></TimeSheetEntry>");
				}
				sb.append("</TimeSheetEntries></TimeSheet>");
			}
			sb.append("</TimeSheets></TimePeriod>");
		}
		return sb.append("</TimePeriods></NikuDataBus>").toString();
	}

	private String writeTimeperiod(Element bus) throws Exception {
		for (Element periodElement : children(child(bus, "TimePeriods"))) {
			TimePeriod period = null;
			for (TimePeriod p : timePeriods) {
				if (millis(p.start) == millis(periodElement.getAttribute("start"))) {
					period = p;
				}
			}
			if (period == null) {
				return recordError("XOG-2019: Time period not found: " + periodElement.getAttribute("start"));
			}
			for (Element sheetElement : children(child(periodElement, "TimeSheets"))) {
				String resourceId = sheetElement.getAttribute("resourceID");
				TimeSheet sheet = null;
				if ("add".equals(sheetElement.getAttribute("action"))) {
					for (TimeSheet s : period.timeSheets) {
						if (s.resourceId.equals(resourceId)) {
							return recordError("XOG-2015: The time sheet of " + resourceId + " was changed: it exists already");
						}
					}
					sheet = new TimeSheet();
					sheet.id = nextId++;
					sheet.resourceId = resourceId;
					period.timeSheets.add(sheet);
				} else {
					for (TimeSheet s : period.timeSheets) {
						if (Long.toString(s.id).equals(sheetElement.getAttribute("ID"))) {
							sheet = s;
						}
					}
					if (sheet == null) {
						return recordError("XOG-2015: Time sheet " + sheetElement.getAttribute("ID") + " was changed: not found");
					}
					if (sheet.status != OPEN && sheet.status != RETURNED) {
						return recordError("XOG-2014: Time sheet " + sheet.id + " is submitted");
					}
					if (!Integer.toString(sheet.version).equals(sheetElement.getAttribute("version"))) {
						return recordError("XOG-2015: Time sheet " + sheet.id + " was changed: version " + sheet.version);
					}
					sheet.version++;
					sheet.entries.clear();
				}
				for (Element entryElement : children(child(sheetElement, "TimeSheetEntries"))) {
					Map<String, String> actuals = new LinkedHashMap<>();
					for (Element actual : children(child(entryElement, "DailyActuals"))) {
						actuals.put(actual.getAttribute("actualDate"), actual.getAttribute("amount"));
					}
					String assignmentId = entryElement.getAttribute("assignmentID");
					if (assignmentId.isEmpty()) {
						// an entry naming its task instead: the sheet's resource's assignment on that task
						assignmentId = assignmentOf(entryElement.getAttribute("internalTaskID"), sheet.resourceId);
					}
					sheet.entries.put(assignmentId, actuals);
				}
			}
		}
		return "<XOGOutput><Object type=\"timeperiod\"/><Status state=\"SUCCESS\"/></XOGOutput>";
	}

	/** a record-level error of a timesheet write: the error itself, with no failed state */
	private static String recordError(String description) {
		return "<ErrorInformation><Severity>FATAL</Severity><Description>" + esc(description) + "</Description></ErrorInformation>";
	}

	private static long millis(String dateTime) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(dateTime.trim())
				.toGregorianCalendar(TimeZone.getTimeZone("GMT"), null, null).getTimeInMillis();
	}

	// content packs: the custom attributes of an object

	private String readContentPack(Element bus) {
		Element lookupQuery = child(bus, "LookupQuery");
		if (lookupQuery != null) {
			StringBuilder sb = new StringBuilder("<contentPack><lookups>");
			for (String type : text(child(lookupQuery, "Filter")).split(",")) {
				Map<String, String> values = lookups.get(type);
				if (values == null) {
					continue;
				}
				boolean numeric = values.keySet().stream().allMatch(c -> c.matches("\\d+"));
				sb.append("<staticLookup code=\"").append(esc(type)).append("\" sortStyle=\"manual\"")
						.append(numeric ? " hiddenAttributeName=\"lookup_enum\">" : ">");
				int order = 0;
				for (Map.Entry<String, String> v : values.entrySet()) {
					order++;
					sb.append("<lookupValue code=\"").append(esc(v.getKey())).append("\" enum=\"")
							.append(numeric ? v.getKey() : Integer.toString(order)).append("\" sortOrder=\"").append(order)
							.append("\"><nls languageCode=\"en\" name=\"").append(esc(v.getValue())).append("\"/></lookupValue>");
				}
				sb.append("</staticLookup>");
			}
			return sb.append("</lookups></contentPack>").toString();
		}
		StringBuilder sb = new StringBuilder("<contentPack><objects>");
		for (Element filter : children(child(bus, "ObjectQuery"))) {
			if (!"object_code".equals(filter.getAttribute("name"))) {
				continue;
			}
			String code = text(filter);
			sb.append("<object code=\"").append(esc(code)).append("\"><nls languageCode=\"en\" name=\"").append(esc(code))
					.append("\"/>");
			for (String[] subObject : subObjects.getOrDefault(code, List.of())) {
				sb.append("<object code=\"").append(esc(subObject[0])).append("\"><nls languageCode=\"en\" name=\"")
						.append(esc(subObject[1])).append("\"/></object>");
			}
			for (String[] attribute : customAttributes.getOrDefault(code, List.of())) {
				sb.append("<customAttribute active=\"true\" custom=\"true\" editable=\"true\" multiValued=\"false\""
						+ " required=\"false\" partitionCode=\"NIKU.ROOT\" code=\"").append(esc(attribute[0]))
						.append("\" dataType=\"").append(esc(attribute[2])).append("\"><nls languageCode=\"en\" name=\"")
						.append(esc(attribute[1])).append("\"/></customAttribute>");
			}
			sb.append("</object>");
		}
		return sb.append("</objects></contentPack>").toString();
	}

	private static String filterValue(Element bus, String name) {
		for (Element filter : children(child(bus, "Query"))) {
			if (name.equals(filter.getAttribute("name"))) {
				return text(filter);
			}
		}
		return null;
	}

	// SOAP and XML

	private String sessionOf(Document request) {
		Element header = child(request.getDocumentElement(), "Header");
		return text(child(child(header, "Auth"), "SessionID"));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					result.add((Element) n);
				}
			}
		}
		return result;
	}

	private static Element child(Element parent, String localName) {
		for (Iterator<Element> it = children(parent).iterator(); it.hasNext();) {
			Element e = it.next();
			if (localName.equals(e.getLocalName())) {
				return e;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		List<Element> children = children(parent);
		return children.isEmpty() ? null : children.get(0);
	}

	private static String attribute(Element e, String name) {
		return e.hasAttribute(name) && e.getAttribute(name).length() > 0 ? e.getAttribute(name) : null;
	}

	private static String text(Element e) {
		return e == null ? null : e.getTextContent().trim();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, String content) throws IOException {
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
