/*
 * Stand-in for an IBM Jazz requirements management (RRC) server, which can't be had here. A JDK HTTP server on a
 * loopback port serving, under /rm, what the legacy RRC connector asks for: the Jazz form login
 * (j_security_check, with the web-auth-msg challenge header), root services, the service provider catalog, each
 * project's services document, folders and sub-folder queries, OSLC queries for collections and for requirements
 * of a folder (paged), and requirement resources (GET with ETag, PUT guarded by If-Match, POST to the factory,
 * DELETE), all from the projects, users and requirements it keeps in memory.
 * For the Jazz RM connector (042) it also serves, under the same state: the login at /authenticated/j_security_check,
 * the RM 1.0 entries of root services, the current user, the users and the contributors search, the components and
 * default configurations, the creation factory's shapes, each project's types page (artifact formats, link types),
 * the correlator, the root folder, child folders, folder creation and deletion, and links (query, creation,
 * deletion); modules and their members; and, for a project under configuration management, its global
 * configuration (under /rm/gc), its stream and the stream's change set setting, change sets, and delivery
 * (sessions and tasks): where the stream requires change sets, a write outside an open change set of the stream is
 * refused, and what a change set holds is kept.
 */
package com.selvovo.stubs.jazz.rm;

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

public class JazzRmStandIn implements AutoCloseable {

	static final String AUTH_HEADER = "X-com-ibm-team-repository-web-auth-msg";

	/** The artifact formats of every project's types page. */
	static final String[] FORMATS = { "Text", "Collection", "Module" };

	/** The server version root services name. */
	static final String VERSION = "7.0.2";

	static final String NS = " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:dc=\"http://purl.org/dc/terms/\" xmlns:oslc=\"http://open-services.net/ns/core#\""
			+ " xmlns:oslc_rm=\"http://open-services.net/ns/rm#\" xmlns:oslc_disc=\"http://open-services.net/xmlns/discovery/1.0/\""
			+ " xmlns:jd=\"http://jazz.net/xmlns/prod/jazz/discovery/1.0/\" xmlns:nav=\"http://jazz.net/ns/rm/navigation#\""
			+ " xmlns:rmTypes=\"http://www.ibm.com/xmlns/rdm/types/\" xmlns:jazz_rm=\"http://jazz.net/ns/rm#\"";

	/** A project area: its folders (uuid -> folder), collections and requirements. */
	public static class Project {
		public final String uuid;
		public final String name;
		public final Folder root;
		public final String shapeUuid = "_s" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		final Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
		final List<Artifact> collections = new ArrayList<Artifact>();
		/** For 042: link types (id, title, subject-to-object and object-to-subject label). */
		final List<String[]> linkTypes = new ArrayList<String[]>();
		/** For 042: whether the project is under configuration management, and its stream requires change sets. */
		public boolean configurationManaged;
		public boolean changeSetRequired;

		Project(String name) {
			this.uuid = "_p" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			this.name = name;
			this.root = new Folder(null, "root");
			folders.put(root.uuid, root);
		}
	}

	public static class Folder {
		public final String uuid = "_f" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final Folder parent;
		public final String name;
		/** For 042: when it was made (milliseconds). */
		public final long created = System.currentTimeMillis();

		Folder(Folder parent, String name) {
			this.parent = parent;
			this.name = name;
		}
	}

	/** A requirement or a collection. */
	public static class Artifact {
		public final String uuid = "_r" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final int identifier;
		public final Project project;
		public String title;
		public Folder folder;
		public String body;
		public int revision = 1;
		/** When it was last changed (milliseconds), for 042's dcterms:modified. */
		public long modified = System.currentTimeMillis();
		/** For a collection: the requirements it uses. */
		public final List<Artifact> uses = new ArrayList<Artifact>();
		/** For 042: its artifact format (Text, Collection or Module). */
		public String format = "Text";
		/** For 042: the module a requirement is a member of, or null. */
		public Artifact module;

		Artifact(int identifier, Project project, String title, Folder folder) {
			this.identifier = identifier;
			this.project = project;
			this.title = title;
			this.folder = folder;
		}

		public String etag() {
			return "\"" + uuid + "-" + revision + "\"";
		}
	}

	/** For 042: a change set of a project's stream, the artifacts written in it, and its state. */
	public static class ChangeSet {
		public final String uuid = "_cs" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final Project project;
		public final List<String> changed = new ArrayList<String>();
		/** open, delivered or discarded */
		public String state = "open";

		ChangeSet(Project project) {
			this.project = project;
		}
	}

	/** For 042: a delivery session of a change set to its stream. */
	static class DeliverySession {
		final String uuid = "_ds" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		final ChangeSet changeSet;
		String state = "UNINITIALIZED";
		int revision = 1;

		DeliverySession(ChangeSet changeSet) {
			this.changeSet = changeSet;
		}
	}

	private final HttpServer server;

	private final Map<String, ChangeSet> changeSets = new LinkedHashMap<String, ChangeSet>();

	private final Map<String, DeliverySession> deliverySessions = new LinkedHashMap<String, DeliverySession>();

	/** For 042: delivery tasks (session uuid, verdict) by id. */
	private final Map<String, String[]> deliveryTasks = new LinkedHashMap<String, String[]>();

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private final Map<String, Project> projects = new LinkedHashMap<String, Project>();

	private final Map<String, Artifact> requirements = new LinkedHashMap<String, Artifact>();

	private final Map<String, String[]> links = new LinkedHashMap<String, String[]>();

	private int nextIdentifier = 1;

	private int pageSize = 50;

	public JazzRmStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** @return the repository URL, ending with the application path /rm */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/rm";
	}

	public void addUser(String user, String password) {
		passwords.put(user, password);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public synchronized Project addProject(String name) {
		Project project = new Project(name);
		projects.put(project.uuid, project);
		return project;
	}

	public synchronized Folder addFolder(Project project, Folder parent, String name) {
		Folder folder = new Folder(parent, name);
		project.folders.put(folder.uuid, folder);
		return folder;
	}

	public synchronized Artifact addCollection(Project project, String title) {
		Artifact collection = new Artifact(nextIdentifier++, project, title, null);
		collection.format = "Collection";
		project.collections.add(collection);
		return collection;
	}

	/** For 042: a module, a collection of the Module format whose members name it as their module. */
	public synchronized Artifact addModule(Project project, String title) {
		Artifact module = addCollection(project, title);
		module.format = "Module";
		return module;
	}

	public synchronized void addToModule(Artifact module, Artifact requirement) {
		requirement.module = module;
	}

	public synchronized Artifact addRequirement(Project project, Folder folder, String title, String body) {
		Artifact requirement = new Artifact(nextIdentifier++, project, title, folder);
		requirement.body = body;
		requirements.put(requirement.uuid, requirement);
		return requirement;
	}

	public synchronized void addLinkType(Project project, String title, String subjectToObject, String objectToSubject) {
		project.linkTypes.add(new String[] { "_lt" + UUID.randomUUID().toString().replace("-", "").substring(0, 12), title,
				subjectToObject, objectToSubject });
	}

	/** For 042: puts the project under configuration management; its stream may require change sets. */
	public synchronized void manageConfigurations(Project project, boolean changeSetRequired) {
		project.configurationManaged = true;
		project.changeSetRequired = changeSetRequired;
	}

	/** For 042: the location of the global configuration application. */
	public String getGcUrl() {
		return getUrl() + "/gc";
	}

	public synchronized List<ChangeSet> getChangeSets() {
		return new ArrayList<ChangeSet>(changeSets.values());
	}

	public synchronized void addToCollection(Artifact collection, Artifact requirement) {
		collection.uses.add(requirement);
	}

	public synchronized Artifact getRequirement(String uuid) {
		return requirements.get(uuid);
	}

	public synchronized List<Artifact> getRequirements() {
		return new ArrayList<Artifact>(requirements.values());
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
		if (Boolean.getBoolean("jazz.rm.trace")) {
			System.err.println("jazz-rm: " + method + " " + exchange.getRequestURI());
			if (!body.isEmpty()) {
				System.err.println(body);
			}
		}
		if (!path.equals("/rm") && !path.startsWith("/rm/")) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		path = path.substring(3);
		if ((path.equals("/j_security_check") || path.equals("/authenticated/j_security_check")) && "POST".equals(method)) {
			login(exchange, parseForm(body));
			return;
		}
		if (path.equals("/rootservices")) {
			rdf(exchange, 200, "<rdf:Description rdf:about=\"" + getUrl() + "/rootservices\">"
					+ "<jd:viewletServiceRoot rdf:resource=\"" + getUrl() + "\"/>"
					+ "<oslc_rm:rmServiceProviders rdf:resource=\"" + getUrl() + "/discovery/RMCatalog\"/>"
					// what the Jazz RM connector (042) reads: the RM 1.0 catalog and version, the users and the current user
					+ "<rm_v1:rmServiceProviders xmlns:rm_v1=\"http://open-services.net/xmlns/rm/1.0/\" rdf:resource=\"" + getUrl() + "/discovery/RMCatalog\"/>"
					+ "<rm_v1:version xmlns:rm_v1=\"http://open-services.net/xmlns/rm/1.0/\">" + VERSION + "</rm_v1:version>"
					+ "<jfs:users xmlns:jfs=\"http://jazz.net/xmlns/prod/jazz/jfs/1.0/\" rdf:resource=\"" + getUrl() + "/users\"/>"
					+ "<jfs:currentUser xmlns:jfs=\"http://jazz.net/xmlns/prod/jazz/jfs/1.0/\" rdf:resource=\"" + getUrl() + "/whoami\"/>"
					+ "</rdf:Description>");
			return;
		}
		if (!isLoggedIn(exchange)) {
			exchange.getResponseHeaders().set(AUTH_HEADER, "authrequired");
			send(exchange, 200, "text/html", "<html><body>Log in</body></html>");
			return;
		}
		Matcher m;
		String user = sessionUser(exchange);
		if (path.isEmpty() || path.equals("/")) {
			send(exchange, 200, "text/html", "<html><body>Welcome</body></html>");
		} else if (path.equals("/whoami")) {
			send(exchange, 200, "text/plain", getUrl() + "/users/" + user);
		} else if ((m = Pattern.compile("/users/([^/]+)").matcher(path)).matches() && passwords.containsKey(m.group(1))) {
			rdf(exchange, 200, "<foaf:Person xmlns:foaf=\"http://xmlns.com/foaf/0.1/\" rdf:about=\"" + getUrl() + "/users/"
					+ m.group(1) + "\"><foaf:name>" + esc(m.group(1)) + "</foaf:name><foaf:nick>" + esc(m.group(1))
					+ "</foaf:nick></foaf:Person>");
		} else if (path.equals("/service/com.ibm.team.repository.service.internal.IAdminRestService/contributors")) {
			contributors(exchange, query);
		} else if ((m = Pattern.compile("/rm-projects/([^/]+)/components").matcher(path)).matches()
				&& projects.containsKey(m.group(1))) {
			// for the Jazz RM connector (042): a project without configuration management is its own component
			Project project = projects.get(m.group(1));
			send(exchange, 200, "application/xml", "<jp06:project-areas xmlns:jp06=\"http://jazz.net/xmlns/prod/jazz/process/0.6/\">"
					+ "<jp06:project-area jp06:name=\"" + esc(project.name) + "\"><jp06:url>" + projectUrl(project)
					+ "</jp06:url></jp06:project-area></jp06:project-areas>");
		} else if (path.equals("/vvcdefaultprojectconfiguration")) {
			String context = param(query, "resourceContext");
			rdf(exchange, 200, "<rdf:Description rdf:about=\"" + esc(context) + "\"><rm:defaultProjectConfiguration"
					+ " xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:resource=\"" + getUrl() + "/cm/stream/"
					+ context.substring(context.lastIndexOf('/') + 1) + "\"/></rdf:Description>");
		} else if (path.startsWith("/gc/") || path.startsWith("/cm/") || path.startsWith("/deliver")
				|| path.startsWith("/localVersioning/")) {
			configurations(exchange, method, path, query, body);
		} else if (path.equals("/correlator") && "POST".equals(method)) {
			// for 042 on 7.0 servers: each legacy URL maps to itself here
			StringBuilder map = new StringBuilder("{");
			Matcher url = Pattern.compile("\"([^\"]*)\"").matcher(body);
			while (url.find()) {
				map.append(map.length() > 1 ? "," : "").append('"').append(url.group(1)).append("\":\"").append(url.group(1)).append('"');
			}
			send(exchange, 200, "application/json", map.append('}').toString());
		} else if (path.equals("/types") && param(query, "resourceContext") != null) {
			typesPage(exchange, param(query, "resourceContext"));
		} else if (path.equals("/links") && "GET".equals(method)) {
			links(exchange, param(query, "sourceOrTarget"));
		} else if (path.equals("/links") && "POST".equals(method)) {
			Matcher subject = Pattern.compile("subject rdf:resource=\"([^\"]+)\"").matcher(body);
			Matcher object = Pattern.compile("object rdf:resource=\"([^\"]+)\"").matcher(body);
			Matcher predicate = Pattern.compile("predicate rdf:resource=\"([^\"]+)\"").matcher(body);
			if (!subject.find() || !object.find() || !predicate.find()) {
				send(exchange, 400, "text/plain", "A link needs a subject, an object and a predicate");
				return;
			}
			// the link's label is its dcterms:title, under whatever prefix the body declares (kept as XML text)
			Matcher dcterms = Pattern.compile("xmlns:([\\w.-]+)=\"http://purl.org/dc/terms/\"").matcher(body);
			String id = "_l" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			links.put(id, new String[] { subject.group(1), predicate.group(1), object.group(1),
					java.time.Instant.now().toString(), dcterms.find() ? element(body, dcterms.group(1) + ":title") : null });
			exchange.getResponseHeaders().set("Location", getUrl() + "/links/" + id);
			send(exchange, 201, "text/plain", "");
		} else if ((m = Pattern.compile("/links/([^/]+)").matcher(path)).matches() && "DELETE".equals(method)) {
			send(exchange, links.remove(m.group(1)) == null ? 404 : 200, "text/plain", "");
		} else if (path.equals("/discovery/RMCatalog")) {
			catalog(exchange);
		} else if ((m = Pattern.compile("/discovery/([^/]+)/services\\.xml").matcher(path)).matches()) {
			services(exchange, projects.get(m.group(1)));
		} else if (path.equals("/folders") && "POST".equals(method)) {
			createFolder(exchange, param(query, "projectURL"), body);
		} else if ((m = Pattern.compile("/folders/([^/]+)").matcher(path)).matches()) {
			Folder folder = findFolder(m.group(1));
			if (folder == null) {
				send(exchange, 404, "text/plain", "no folder");
			} else if ("DELETE".equals(method)) {
				for (Project project : projects.values()) {
					if (project.folders.containsValue(folder) && refusedOutsideChangeSet(exchange, project, folder.uuid)) {
						return;
					}
				}
				// for 042: a folder is deleted with what it holds
				for (Project project : projects.values()) {
					project.folders.values().removeIf(f -> f == folder || f.parent == folder);
				}
				requirements.values().removeIf(r -> r.folder == folder);
				send(exchange, 200, "text/plain", "");
			} else if ("1".equals(param(query, "childFolders"))) {
				// for 042: the folder's children, each with its parent and whether it has children
				StringBuilder sb = new StringBuilder();
				for (Project project : projects.values()) {
					for (Folder child : project.folders.values()) {
						if (child.parent == folder) {
							boolean hasChildren = project.folders.values().stream().anyMatch(f -> f.parent == child);
							sb.append("<rdf:Description rdf:about=\"").append(folderUrl(child)).append("\"><dcterms:title>")
									.append(esc(child.name)).append("</dcterms:title><nav2:parent xmlns:nav2=\"http://com.ibm.rdm/navigation#\""
											+ " rdf:resource=\"").append(folderUrl(folder)).append("\"/><nav2:hasChildren xmlns:nav2="
											+ "\"http://com.ibm.rdm/navigation#\" rdf:datatype=\"http://www.w3.org/2001/XMLSchema#boolean\">")
									.append(hasChildren).append("</nav2:hasChildren></rdf:Description>");
						}
					}
				}
				rdf(exchange, 200, sb.toString());
			} else {
				// for 042: the owning project, the component, the modification date and the ETag as headers
				for (Project project : projects.values()) {
					if (project.folders.containsValue(folder)) {
						exchange.getResponseHeaders().set("X-Jazz-Owning-Context", projectUrl(project));
						exchange.getResponseHeaders().set("X-Component", projectUrl(project));
					}
				}
				exchange.getResponseHeaders().set("X-Last-Modified-XSD", java.time.Instant.ofEpochMilli(folder.created).toString());
				exchange.getResponseHeaders().set("ETag", "\"" + folder.uuid + "\"");
				rdf(exchange, 200, folderXml(folder));
			}
		} else if (path.equals("/folders")) {
			subfolders(exchange, param(query, "oslc.where"));
		} else if (path.equals("/views")) {
			oslcQuery(exchange, projects.get(param(query, "projectURL")), query);
		} else if ((m = Pattern.compile("/types/([^/]+)").matcher(path)).matches()) {
			shape(exchange, m.group(1));
		} else if ((m = Pattern.compile("/resources/([^/]+)").matcher(path)).matches()) {
			resource(exchange, method, m.group(1), body);
		} else if (path.equals("/requirementFactory") && "POST".equals(method)) {
			create(exchange, param(query, "projectURL"), body);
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

	private boolean isLoggedIn(HttpExchange exchange) {
		return sessionUser(exchange) != null;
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
		StringBuilder sb = new StringBuilder("<oslc_disc:ServiceProviderCatalog rdf:about=\"" + getUrl()
				+ "/discovery/RMCatalog\">");
		for (Project project : projects.values()) {
			sb.append("<oslc:serviceProvider><oslc:ServiceProvider rdf:about=\"").append(servicesUrl(project))
					.append("\"><dcterms:title>").append(esc(project.name)).append("</dcterms:title>")
					.append("<oslc:details rdf:resource=\"").append(projectUrl(project))
					.append("\"/></oslc:ServiceProvider></oslc:serviceProvider>");
		}
		rdf(exchange, 200, sb.append("</oslc_disc:ServiceProviderCatalog>").toString());
	}

	private void services(HttpExchange exchange, Project project) throws IOException {
		if (project == null) {
			send(exchange, 404, "text/plain", "no project");
			return;
		}
		String queryBase = getUrl() + "/views?oslc.query=true&amp;projectURL=" + project.uuid;
		rdf(exchange, 200, "<oslc:ServiceProvider rdf:about=\"" + servicesUrl(project) + "\">"
				+ (project.configurationManaged ? "<jp:globalConfigurationAware xmlns:jp=\"http://jazz.net/xmlns/prod/jazz/process/1.0/\">yes"
						+ "</jp:globalConfigurationAware>" : "")
				+ "<oslc:service><oslc:Service>"
				+ "<oslc:queryCapability><oslc:QueryCapability><dcterms:title>Query Capability</dcterms:title>"
				+ "<oslc:queryBase rdf:resource=\"" + queryBase + "\"/>"
				+ "<oslc:resourceType rdf:resource=\"http://open-services.net/ns/rm#Requirement\"/>"
				+ "<oslc:resourceType rdf:resource=\"http://open-services.net/ns/rm#RequirementCollection\"/>"
				+ "</oslc:QueryCapability></oslc:queryCapability>"
				+ "<oslc:queryCapability><oslc:QueryCapability><dcterms:title>Folder Query Capability</dcterms:title>"
				+ "<oslc:queryBase rdf:resource=\"" + getUrl() + "/folders?oslc.where=public_rm:parent="
				+ folderUrl(project.root) + "\"/></oslc:QueryCapability></oslc:queryCapability>"
				+ "<oslc:creationFactory><oslc:CreationFactory><oslc:creation rdf:resource=\"" + getUrl()
				+ "/requirementFactory?projectURL=" + projectUrl(project) + "\"/>"
				// what the Jazz RM connector (042) reads: the factory's resource type, shape and usage
				+ "<oslc:resourceType rdf:resource=\"http://open-services.net/ns/rm#Requirement\"/><oslc:resourceShape rdf:resource=\""
				+ getUrl() + "/types/" + project.shapeUuid + "\"/><oslc:usage rdf:resource=\"http://open-services.net/ns/core#default\"/>"
				+ "</oslc:CreationFactory></oslc:creationFactory>"
				+ "</oslc:Service></oslc:service></oslc:ServiceProvider>");
	}

	private String folderXml(Folder folder) {
		return "<nav:folder rdf:about=\"" + folderUrl(folder) + "\"><dcterms:title>" + esc(folder.name)
				+ "</dcterms:title><nav:subfolders rdf:resource=\"" + getUrl() + "/folders?oslc.where=public_rm:parent="
				+ folderUrl(folder) + "\"/></nav:folder>";
	}

	private void subfolders(HttpExchange exchange, String where) throws IOException {
		String parentUuid = where == null ? null : where.substring(where.lastIndexOf('/') + 1);
		StringBuilder sb = new StringBuilder();
		for (Project project : projects.values()) {
			for (Folder folder : project.folders.values()) {
				if (folder.parent != null && folder.parent.uuid.equals(parentUuid)) {
					sb.append(folderXml(folder));
				}
				// for 042: the root folder's parent is its project
				if (folder.parent == null && project.uuid.equals(parentUuid)) {
					sb.append(folderXml(folder));
				}
			}
		}
		rdf(exchange, 200, sb.toString());
	}

	/**
	 * The OSLC query: collections (rdf:type RequirementCollection), requirements of a collection (dcterms:identifier
	 * = n), or requirements of folders (nav:parent in [...] / nav:parent=...), paged by page=.
	 */
	private void oslcQuery(HttpExchange exchange, Project project, String rawQuery) throws IOException {
		if (project == null) {
			send(exchange, 400, "text/plain", "no project");
			return;
		}
		String where = param(rawQuery, "oslc.where");
		String select = param(rawQuery, "oslc.select");
		List<String> items = new ArrayList<String>();
		if (select != null && select.contains("oslc_rm:uses")) {
			// the requirements a collection uses, one row (collection, requirement) each
			for (Artifact collection : project.collections) {
				// 042 adds " and rdf:type=<...RequirementCollection>" to the identifier condition
				if (where != null && (where.equals("dcterms:identifier=" + collection.identifier)
						|| where.startsWith("dcterms:identifier=" + collection.identifier + " and "))) {
					for (Artifact requirement : collection.uses) {
						items.add("<oslc_rm:RequirementCollection rdf:about=\"" + resourceUrl(collection)
								+ "\"><oslc_rm:uses rdf:parseType=\"Resource\"><dc:identifier>" + requirement.identifier
								+ "</dc:identifier><rmTypes:ArtifactFormat rdf:resource=\"" + getUrl()
								+ "/types/_format#Text\"/></oslc_rm:uses></oslc_rm:RequirementCollection>");
					}
				}
			}
		} else if (where != null && where.contains("RequirementCollection")) {
			for (Artifact collection : project.collections) {
				items.add("<oslc_rm:RequirementCollection rdf:about=\"" + resourceUrl(collection) + "\"><dcterms:identifier>"
						+ collection.identifier + "</dcterms:identifier><dcterms:title>" + esc(collection.title)
						+ "</dcterms:title><rmTypes:ArtifactFormat rdf:resource=\"" + getUrl()
						+ "/types/_format#" + collection.format + "\"/></oslc_rm:RequirementCollection>");
			}
		} else if (where != null && where.contains("module=")) {
			// for 042: the members of a module (rm:module=<module>)
			for (Artifact requirement : requirements.values()) {
				if (requirement.project == project && requirement.module != null
						&& where.contains("<" + resourceUrl(requirement.module) + ">")) {
					items.add(requirementXml(requirement));
				}
			}
		} else {
			Matcher byIdentifier = Pattern.compile("identifier(?:=| in ?\\[)([\\d,]+)").matcher(where == null ? "" : where);
			List<String> identifiers = byIdentifier.find() ? List.of(byIdentifier.group(1).split(",")) : null;
			for (Artifact requirement : requirements.values()) {
				boolean matches = identifiers != null ? identifiers.contains(String.valueOf(requirement.identifier))
						: where == null || !where.contains("nav:parent") || where.contains(folderUrl(requirement.folder));
				// for 042: every requirement is of its project's type
				matches &= where == null || !where.contains("ofType=")
						|| where.contains("<" + getUrl() + "/types/" + project.shapeUuid + ">");
				if (requirement.project == project && matches) {
					items.add(requirementXml(requirement));
				}
			}
		}
		String pageParam = param(rawQuery, "page");
		int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
		int from = (page - 1) * pageSize;
		int to = Math.min(items.size(), from + pageSize);
		StringBuilder sb = new StringBuilder("<oslc:ResponseInfo rdf:about=\"" + getUrl() + "/views\"><dcterms:title>Query Results: ")
				.append(items.size()).append("</dcterms:title>");
		if (to < items.size()) {
			// the next page keeps the query's conditions
			sb.append("<oslc:nextPage rdf:resource=\"").append(getUrl()).append("/views?")
					.append(esc(rawQuery.replaceAll("&page=\\d+", ""))).append("&amp;page=").append(page + 1).append("\"/>");
		}
		sb.append("</oslc:ResponseInfo>");
		for (int i = from; i < to; i++) {
			sb.append(items.get(i));
		}
		rdf(exchange, 200, sb.toString());
	}

	private String requirementXml(Artifact requirement) {
		return "<oslc_rm:Requirement rdf:about=\"" + resourceUrl(requirement) + "\"><dc:title>"
				+ esc(requirement.title) + "</dc:title><dc:modified rdf:datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">"
				+ java.time.Instant.ofEpochMilli(requirement.modified) + "</dc:modified><dc:identifier>" + requirement.identifier
				+ "</dc:identifier><rmTypes:ArtifactFormat rdf:resource=\"" + getUrl()
				+ "/types/_format#Text\"/><nav:parent rdf:resource=\"" + folderUrl(requirement.folder)
				+ "\"/><oslc:serviceProvider rdf:resource=\"" + servicesUrl(requirement.project)
				+ (requirement.module == null ? "" : "\"/><rm:module xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:resource=\""
						+ resourceUrl(requirement.module))
				+ "\"/><jazz_rm:primaryText rdf:parseType=\"Literal\"><div xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ esc(requirement.body == null ? "" : requirement.body) + "</div></jazz_rm:primaryText></oslc_rm:Requirement>";
	}

	private void resource(HttpExchange exchange, String method, String uuid, String body) throws IOException {
		Artifact requirement = requirements.get(uuid);
		for (Project project : requirement == null && "GET".equals(method) ? projects.values() : List.<Project> of()) {
			for (Artifact collection : project.collections) {
				if (collection.uuid.equals(uuid)) {
					// for 042: a collection or module, with its identifier, title and format
					rdf(exchange, 200, "<oslc_rm:RequirementCollection rdf:about=\"" + resourceUrl(collection)
							+ "\"><dcterms:identifier>" + collection.identifier + "</dcterms:identifier><dcterms:title>"
							+ esc(collection.title) + "</dcterms:title><rmTypes:ArtifactFormat rdf:resource=\"" + getUrl()
							+ "/types/_format#" + collection.format + "\"/></oslc_rm:RequirementCollection>");
					return;
				}
			}
		}
		if (requirement == null) {
			send(exchange, 404, "text/plain", "no resource " + uuid);
			return;
		}
		if (!"GET".equals(method) && refusedOutsideChangeSet(exchange, requirement.project, uuid)) {
			return;
		}
		if ("DELETE".equals(method)) {
			requirements.remove(uuid);
			send(exchange, 200, "text/plain", "");
		} else if ("PUT".equals(method)) {
			String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
			if (ifMatch != null && !ifMatch.equals(requirement.etag())) {
				send(exchange, 412, "text/plain", "The resource was modified by another user");
				return;
			}
			// A PUT here takes only the title from the body and raises the revision. The primary
			// text and every other property sent are dropped, whereas a PUT to the real server
			// replaces the requirement's content with what the body holds.
			String title = title(body);
			if (title != null) {
				requirement.title = title;
			}
			requirement.revision++;
			requirement.modified = Math.max(System.currentTimeMillis(), requirement.modified + 1);
			exchange.getResponseHeaders().set("ETag", requirement.etag());
			send(exchange, 200, "text/plain", "");
		} else {
			exchange.getResponseHeaders().set("ETag", requirement.etag());
			rdf(exchange, 200, "<rdf:Description rdf:about=\"" + resourceUrl(requirement) + "\">"
					+ "<rdf:type rdf:resource=\"http://open-services.net/ns/rm#Requirement\"/><dc:title>"
					+ esc(requirement.title) + "</dc:title><dc:identifier>" + requirement.identifier
					+ "</dc:identifier><oslc:serviceProvider rdf:resource=\"" + servicesUrl(requirement.project)
					+ "\"/><oslc:instanceShape rdf:resource=\"" + getUrl() + "/types/" + requirement.project.shapeUuid
					+ "\"/><nav:parent rdf:resource=\"" + folderUrl(requirement.folder) + "\"/>"
					// for 042: the RM artifact type, the project (access control), the component, the format and the primary text
					+ "<rdf:type rdf:resource=\"http://www.ibm.com/xmlns/rdm/rdf/Artifact\"/><dc:modified rdf:datatype="
					+ "\"http://www.w3.org/2001/XMLSchema#dateTime\">" + java.time.Instant.ofEpochMilli(requirement.modified)
					+ "</dc:modified><acp:accessControl xmlns:acp=\"http://jazz.net/ns/acp#\" rdf:resource=\"" + projectUrl(requirement.project)
					+ "\"/><oslc_config:component xmlns:oslc_config=\"http://open-services.net/ns/config#\" rdf:resource=\""
					+ projectUrl(requirement.project) + "\"/><rmTypes:ArtifactFormat rdf:resource=\"" + getUrl() + "/types/_format#Text\"/>"
					+ "<jazz_rm:primaryText rdf:parseType=\"Literal\"><div xmlns=\"http://www.w3.org/1999/xhtml\">"
					+ esc(requirement.body == null ? "" : requirement.body) + "</div></jazz_rm:primaryText></rdf:Description>");
		}
	}

	private void create(HttpExchange exchange, String projectUrl, String body) throws IOException {
		Project project = null;
		for (Project candidate : projects.values()) {
			if (projectUrl(candidate).equals(projectUrl)) {
				project = candidate;
			}
		}
		String title = title(body);
		if (project == null || title == null) {
			send(exchange, 400, "text/plain", "A project and a title are required");
			return;
		}
		if (refusedOutsideChangeSet(exchange, project, null)) {
			return;
		}
		Folder folder = project.root;
		Matcher parent = Pattern.compile("nav:parent rdf:resource=\"[^\"]*/folders/([^\"]+)\"").matcher(body);
		if (parent.find() && project.folders.containsKey(parent.group(1))) {
			folder = project.folders.get(parent.group(1));
		}
		Artifact requirement = addRequirement(project, folder, title, element(body, "jazz_rm:primaryText"));
		recordInChangeSet(exchange, requirement.uuid);
		exchange.getResponseHeaders().set("Location", resourceUrl(requirement));
		send(exchange, 201, "text/plain", "");
	}

	/** For 042: a new folder of the project, under the folder its nav:parent names (else the root folder). */
	private void createFolder(HttpExchange exchange, String projectUrl, String body) throws IOException {
		Project project = null;
		for (Project candidate : projects.values()) {
			if (projectUrl(candidate).equals(projectUrl)) {
				project = candidate;
			}
		}
		String title = title(body);
		if (project == null || title == null) {
			send(exchange, 400, "text/plain", "A project and a title are required");
			return;
		}
		if (refusedOutsideChangeSet(exchange, project, null)) {
			return;
		}
		Folder parent = project.root;
		Matcher parentMatcher = Pattern.compile("parent rdf:resource=\"[^\"]*/folders/([^\"]+)\"").matcher(body);
		if (parentMatcher.find() && project.folders.containsKey(parentMatcher.group(1))) {
			parent = project.folders.get(parentMatcher.group(1));
		}
		Folder folder = addFolder(project, parent, title);
		recordInChangeSet(exchange, folder.uuid);
		exchange.getResponseHeaders().set("Location", folderUrl(folder));
		send(exchange, 201, "text/plain", "");
	}

	/**
	 * For 042: where the project's stream requires change sets, a write must name an open change set of the stream
	 * as its configuration context; else it is refused (409) and true is returned. The artifact written is recorded
	 * in the change set.
	 */
	private boolean refusedOutsideChangeSet(HttpExchange exchange, Project project, String uuid) throws IOException {
		if (!project.changeSetRequired) {
			return false;
		}
		ChangeSet changeSet = changeSet(exchange);
		if (changeSet == null || changeSet.project != project || !"open".equals(changeSet.state)) {
			send(exchange, 409, "text/plain", "The stream of " + project.name + " requires an open change set");
			return true;
		}
		recordInChangeSet(exchange, uuid);
		return false;
	}

	private void recordInChangeSet(HttpExchange exchange, String uuid) {
		ChangeSet changeSet = changeSet(exchange);
		if (changeSet != null && uuid != null) {
			changeSet.changed.add(uuid);
		}
	}

	private ChangeSet changeSet(HttpExchange exchange) {
		String context = exchange.getRequestHeaders().getFirst("Configuration-Context");
		return context == null ? null : changeSets.get(context.substring(context.lastIndexOf('/') + 1));
	}

	private String streamUrl(Project project) {
		return getUrl() + "/cm/stream/" + project.uuid;
	}

	private String changeSetUrl(ChangeSet changeSet) {
		return getUrl() + "/cm/changeset/" + changeSet.uuid;
	}

	/**
	 * For 042: the global configurations (one stream per configuration-managed project, contributed to by the
	 * project's stream), components' configurations, a stream's change set setting, change sets and their delivery.
	 */
	private void configurations(HttpExchange exchange, String method, String path, String query, String body)
			throws IOException {
		Matcher m;
		if (path.equals("/gc/process/project-areas")) {
			StringBuilder sb = new StringBuilder("<jp06:project-areas xmlns:jp06=\"http://jazz.net/xmlns/prod/jazz/process/0.6/\">");
			for (Project project : projects.values()) {
				if (project.configurationManaged) {
					sb.append("<jp06:project-area jp06:name=\"").append(esc(project.name)).append("\"><jp06:url>")
							.append(projectUrl(project)).append("</jp06:url></jp06:project-area>");
				}
			}
			send(exchange, 200, "application/xml", sb.append("</jp06:project-areas>").toString());
		} else if (path.equals("/gc/oslc-query/configurations")) {
			String where = String.valueOf(param(query, "oslc.where"));
			StringBuilder sb = new StringBuilder("<oslc:ResponseInfo rdf:about=\"" + getGcUrl() + "/oslc-query/configurations\"/>");
			for (Project project : projects.values()) {
				if (project.configurationManaged && where.contains("<" + projectUrl(project) + ">")) {
					sb.append("<oslc_config:Configuration xmlns:oslc_config=\"http://open-services.net/ns/config#\" rdf:about=\"")
							.append(getGcUrl()).append("/configuration/").append(project.uuid).append("\"><rdf:type rdf:resource=")
							.append("\"http://open-services.net/ns/config#Stream\"/><dcterms:identifier>").append(project.uuid)
							.append("</dcterms:identifier><dcterms:title>").append(esc(project.name)).append(" GC</dcterms:title>")
							.append("</oslc_config:Configuration>");
				}
			}
			rdf(exchange, 200, sb.toString());
		} else if ((m = Pattern.compile("/gc/configuration/([^/]+)").matcher(path)).matches() && projects.containsKey(m.group(1))) {
			rdf(exchange, 200, "<oslc_config:Configuration xmlns:oslc_config=\"http://open-services.net/ns/config#\" rdf:about=\""
					+ getGcUrl() + "/configuration/" + m.group(1) + "\"><oslc_config:contribution rdf:resource=\""
					+ streamUrl(projects.get(m.group(1))) + "\"/></oslc_config:Configuration>");
		} else if ((m = Pattern.compile("/cm/component/([^/]+)/configurations").matcher(path)).matches()
				&& projects.containsKey(m.group(1))) {
			rdf(exchange, 200, "<rdf:Description rdf:about=\"" + getUrl() + path + "\"><rdfs:member xmlns:rdfs="
					+ "\"http://www.w3.org/2000/01/rdf-schema#\" rdf:resource=\"" + streamUrl(projects.get(m.group(1))) + "\"/></rdf:Description>");
		} else if ((m = Pattern.compile("/cm/stream/([^/]+)").matcher(path)).matches() && projects.containsKey(m.group(1))
				&& "true".equals(param(query, "metadata"))) {
			send(exchange, 200, "application/json", "{\"changeManagementSetting\":\""
					+ (projects.get(m.group(1)).changeSetRequired ? "changesetRequired" : "changesetOptional") + "\"}");
		} else if (path.equals("/localVersioning/configurations/changesets") && "POST".equals(method)) {
			String stream = jsonValue(body, "configurationId");
			Project project = stream == null ? null : projects.get(stream.substring(stream.lastIndexOf('/') + 1));
			if (project == null || !stream.equals(streamUrl(project))) {
				send(exchange, 400, "text/plain", "no stream " + stream);
				return;
			}
			ChangeSet changeSet = new ChangeSet(project);
			changeSets.put(changeSet.uuid, changeSet);
			send(exchange, 201, "application/json", "{\"changeSetUri\":\"" + changeSetUrl(changeSet) + "\"}");
		} else if (path.equals("/localVersioning/configurations/changesets/discard") && "POST".equals(method)) {
			String uri = String.valueOf(jsonValue(body, "configurationId"));
			ChangeSet changeSet = changeSets.get(uri.substring(uri.lastIndexOf('/') + 1));
			if (changeSet == null || !"open".equals(changeSet.state)) {
				send(exchange, 404, "text/plain", "no open change set " + uri);
				return;
			}
			changeSet.state = "discarded";
			send(exchange, 200, "text/plain", "");
		} else if (path.equals("/deliver") && "POST".equals(method)) {
			Matcher source = Pattern.compile("deliver#source\"\\s*:\\s*\\[\\s*\\{[^}]*\"value\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
			ChangeSet changeSet = source.find() ? changeSets.get(source.group(1).substring(source.group(1).lastIndexOf('/') + 1)) : null;
			if (changeSet == null) {
				send(exchange, 400, "text/plain", "A delivery needs a change set as source");
				return;
			}
			DeliverySession session = new DeliverySession(changeSet);
			deliverySessions.put(session.uuid, session);
			// The delivery task is made already complete, with its verdict settled when the
			// request arrives, so a client polling it never sees a delivery still running. On the
			// real server, a delivery runs as a task that may still be in progress when it is
			// first read.
			exchange.getResponseHeaders().set("Location", deliveryTask(session, "open".equals(changeSet.state)));
			send(exchange, 202, "text/plain", "");
		} else if ((m = Pattern.compile("/delivery-tasks/([^/]+)").matcher(path)).matches() && deliveryTasks.containsKey(m.group(1))) {
			String[] task = deliveryTasks.get(m.group(1));
			// The state is always complete here. Only the verdict, passed or failed, varies
			// between tasks.
			rdf(exchange, 200, "<rdf:Description rdf:about=\"" + getUrl() + path + "\"><oslc_auto:state xmlns:oslc_auto="
					+ "\"http://open-services.net/ns/auto#\" rdf:resource=\"http://open-services.net/ns/auto#complete\"/>"
					+ "<oslc_auto:verdict xmlns:oslc_auto=\"http://open-services.net/ns/auto#\" rdf:resource=\""
					+ "http://open-services.net/ns/auto#" + task[1] + "\"/><dcterms:references rdf:resource=\"" + getUrl()
					+ "/delivery-sessions/" + task[0] + "\"/></rdf:Description>");
		} else if ((m = Pattern.compile("/delivery-sessions/([^/]+)").matcher(path)).matches()
				&& deliverySessions.containsKey(m.group(1))) {
			DeliverySession session = deliverySessions.get(m.group(1));
			String etag = "\"" + session.uuid + "-" + session.revision + "\"";
			if ("PUT".equals(method)) {
				if (!etag.equals(exchange.getRequestHeaders().getFirst("If-Match"))) {
					send(exchange, 412, "text/plain", "The delivery session was changed");
					return;
				}
				boolean delivers = body.contains("http://jazz.net/ns/rm/dng/config#delivered") && "open".equals(session.changeSet.state);
				if (delivers) {
					session.state = "delivered";
					session.changeSet.state = "delivered";
				}
				session.revision++;
				exchange.getResponseHeaders().set("Location", deliveryTask(session, delivers));
				send(exchange, 200, "text/plain", "");
			} else {
				exchange.getResponseHeaders().set("ETag", etag);
				rdf(exchange, 200, "<rdf:Description rdf:about=\"" + getUrl() + path + "\"><dng_config:deliverySessionState"
						+ " xmlns:dng_config=\"http://jazz.net/ns/rm/dng/config#\" rdf:resource=\"http://jazz.net/ns/rm/dng/config#"
						+ session.state + "\"/><dng_config:source xmlns:dng_config=\"http://jazz.net/ns/rm/dng/config#\" rdf:resource=\""
						+ changeSetUrl(session.changeSet) + "\"/></rdf:Description>");
			}
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	/** A finished delivery task of the session, passed or failed; returns its location. */
	private String deliveryTask(DeliverySession session, boolean passed) {
		String id = "_dt" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		deliveryTasks.put(id, new String[] { session.uuid, passed ? "passed" : "failed" });
		return getUrl() + "/delivery-tasks/" + id;
	}

	private static String jsonValue(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** For 042: the folders of the project, its root folder first. */
	public synchronized List<Folder> getFolders(Project project) {
		return new ArrayList<Folder>(project.folders.values());
	}

	/** The requirement type of every project: title and identifier of Dublin Core, the primary text. */
	private void shape(HttpExchange exchange, String uuid) throws IOException {
		for (Project project : projects.values()) {
			if (project.shapeUuid.equals(uuid)) {
				rdf(exchange, 200, "<oslc:ResourceShape rdf:about=\"" + getUrl() + "/types/" + uuid + "\">"
						+ "<dc:title>Requirement</dc:title><oslc:describes rdf:resource=\"http://open-services.net/ns/rm#Requirement\"/>"
						+ property("title", "Title", "http://www.w3.org/2001/XMLSchema#string", "http://purl.org/dc/terms/title")
						+ property("identifier", "Identifier", "http://www.w3.org/2001/XMLSchema#int",
								"http://purl.org/dc/terms/identifier")
						// for 042: the requirement type (this shape) of a requirement
						+ property("instanceShape", "Type", "http://open-services.net/ns/core#Resource",
								"http://open-services.net/ns/core#instanceShape")
						+ "</oslc:ResourceShape>");
				return;
			}
		}
		send(exchange, 404, "text/plain", "no type " + uuid);
	}

	/**
	 * For 042: the project's types page, its artifact format attribute (with the formats it knows as enumeration) and
	 * its link types.
	 */
	private void typesPage(HttpExchange exchange, String projectUrl) throws IOException {
		Project project = null;
		for (Project candidate : projects.values()) {
			if (projectUrl(candidate).equals(projectUrl)) {
				project = candidate;
			}
		}
		if (project == null) {
			send(exchange, 404, "text/plain", "no project " + projectUrl);
			return;
		}
		StringBuilder sb = new StringBuilder("<rm:AttributeType xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:about=\"")
				.append(getUrl()).append("/types/").append(project.uuid).append("_formats\"><owl:sameAs xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
						+ " rdf:resource=\"http://www.ibm.com/xmlns/rdm/types/ArtifactFormats\"/><rm:enumEntries><rdf:Seq>");
		for (String format : FORMATS) {
			sb.append("<rdf:li><rm:enumEntry rdf:about=\"").append(getUrl()).append("/types/_format#").append(format)
					.append("\"><rdfs:label xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\">").append(format)
					.append("</rdfs:label><rm:value>").append(format).append("</rm:value></rm:enumEntry></rdf:li>");
		}
		sb.append("</rdf:Seq></rm:enumEntries></rm:AttributeType>");
		sb.append("<rm:AttributeDefinition xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:about=\"").append(getUrl())
				.append("/types/").append(project.uuid).append("_format\"><owl:sameAs xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
						+ " rdf:resource=\"http://www.ibm.com/xmlns/rdm/types/ArtifactFormat\"/></rm:AttributeDefinition>");
		sb.append("<rm:AttributeDefinition xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:about=\"").append(getUrl())
				.append("/types/").append(project.uuid).append("_title\"><owl:sameAs xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
						+ " rdf:resource=\"http://purl.org/dc/terms/title\"/></rm:AttributeDefinition>");
		for (String[] linkType : project.linkTypes) {
			sb.append("<rm:LinkType xmlns:rm=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:about=\"").append(getUrl()).append("/types/")
					.append(linkType[0]).append("\"><dcterms:title>").append(esc(linkType[1])).append("</dcterms:title><rm:subjectToObjectLabel>")
					.append(esc(linkType[2])).append("</rm:subjectToObjectLabel><rm:objectToSubjectLabel>").append(esc(linkType[3]))
					.append("</rm:objectToSubjectLabel></rm:LinkType>");
		}
		rdf(exchange, 200, sb.toString());
	}

	/**
	 * For 042: the page (pageSize, pageNum) of the users whose searchField matches searchTerm (* standing for any
	 * text), sorted: a user's id is also its name, and no e-mail address is kept.
	 */
	private void contributors(HttpExchange exchange, String query) throws IOException {
		String field = param(query, "searchField");
		Pattern term = Pattern.compile(Pattern.quote(param(query, "searchTerm")).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
		List<String> found = new ArrayList<String>();
		for (String user : passwords.keySet()) {
			if (("userId".equals(field) || "name".equals(field)) && term.matcher(user).matches()) {
				found.add(user);
			}
		}
		found.sort(null);
		int size = Integer.parseInt(param(query, "pageSize"));
		int from = Math.min(Integer.parseInt(param(query, "pageNum")) * size, found.size());
		StringBuilder sb = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><response><returnValue><value><count>").append(found.size()).append("</count>");
		for (String user : found.subList(from, Math.min(from + size, found.size()))) {
			sb.append("<elements><userId>").append(esc(user)).append("</userId><name>").append(esc(user)).append("</name></elements>");
		}
		send(exchange, 200, "text/xml", sb.append("</value></returnValue></response></soapenv:Body></soapenv:Envelope>").toString());
	}

	/** For 042: the links that have the resource as subject or object. */
	private void links(HttpExchange exchange, String resource) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> link : links.entrySet()) {
			String[] l = link.getValue();
			if (l[0].equals(resource) || l[2].equals(resource)) {
				sb.append("<rm_rdf:Link xmlns:rm_rdf=\"http://www.ibm.com/xmlns/rdm/rdf/\" rdf:about=\"").append(getUrl())
						.append("/links/").append(link.getKey()).append("\"><rdf:subject rdf:resource=\"").append(esc(l[0]))
						.append("\"/><rdf:predicate rdf:resource=\"").append(esc(l[1])).append("\"/><rdf:object rdf:resource=\"")
						.append(esc(l[2])).append("\"/><dc:created rdf:datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">")
						.append(l[3]).append("</dc:created>").append(l[4] == null ? "" : "<dcterms:title>" + l[4] + "</dcterms:title>")
						.append("</rm_rdf:Link>");
			}
		}
		rdf(exchange, 200, sb.toString());
	}

	/** For 042: the links (subject, predicate, object, created, label or null) by id. */
	public synchronized List<String[]> getLinks() {
		return new ArrayList<String[]>(links.values());
	}

	private static String property(String name, String title, String valueType, String definition) {
		return "<oslc:property><oslc:Property><oslc:name>" + name + "</oslc:name><dc:title>" + title
				+ "</dc:title><oslc:valueType rdf:resource=\"" + valueType + "\"/><oslc:propertyDefinition rdf:resource=\""
				+ definition + "\"/><oslc:occurs rdf:resource=\"http://open-services.net/ns/core#Exactly-one\"/></oslc:Property></oslc:property>";
	}

	private Folder findFolder(String uuid) {
		for (Project project : projects.values()) {
			if (project.folders.containsKey(uuid)) {
				return project.folders.get(uuid);
			}
		}
		return null;
	}

	private String servicesUrl(Project project) {
		return getUrl() + "/discovery/" + project.uuid + "/services.xml";
	}

	private String projectUrl(Project project) {
		return getUrl() + "/process/project-areas/" + project.uuid;
	}

	private String folderUrl(Folder folder) {
		return getUrl() + "/folders/" + folder.uuid;
	}

	public String resourceUrl(Artifact artifact) {
		return getUrl() + "/resources/" + artifact.uuid;
	}

	/** The title, under the dc or (as 042 writes it) the dcterms prefix of the Dublin Core terms. */
	private static String title(String body) {
		String title = element(body, "dc:title");
		return title != null ? title : element(body, "dcterms:title");
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replaceAll("<[^>]+>", "").trim() : null;
	}

	private static void rdf(HttpExchange exchange, int status, String content) throws IOException {
		send(exchange, status, "application/rdf+xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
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
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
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

	private static String param(String rawQuery, String name) {
		return parseForm(rawQuery).get(name);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
