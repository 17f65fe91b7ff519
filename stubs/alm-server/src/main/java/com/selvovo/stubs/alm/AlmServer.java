/*
 * Stand-in for an HP ALM 11.5/12 server (its REST API under /qcbin), which can't be had here. A JDK HTTP server on a
 * loopback port holding one domain and project in memory: users, the fields and lists of each entity type, and the
 * entities (defects, requirements, tests, backlog items, releases, cycles, folders) with their attachments and
 * favorites. Entities created are stored, read back, queried ({field[value];...} with OR, AND, comparisons and *
 * wildcards), paged, updated (one by one or in bulk), checked out and in, and deleted; defect links mark their ends.
 * Sign-in (alm-authenticate, basic authentication or an API key through the OAuth2 login) sets a session cookie that
 * every REST call needs; the site version is reported too. As Agile Manager (a tenant id set) it also sets the tenant
 * cookie for that tenant, lists the current user's workspaces (every product group) and gives each new defect and
 * requirement its release backlog item.
 */
package com.selvovo.stubs.alm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AlmServer {

	/** A field of an entity type, as the customization lists it. */
	public static class FieldDef {
		final String physicalName, name, label, type;

		final Long listId;

		final boolean required, editable;

		public FieldDef(String physicalName, String name, String label, String type, Long listId, boolean required,
				boolean editable) {
			this.physicalName = physicalName;
			this.name = name;
			this.label = label;
			this.type = type;
			this.listId = listId;
			this.required = required;
			this.editable = editable;
		}
	}

	/** The entity collections the project has, by their plural (URL) name. */
	private static final String[] COLLECTIONS = { "defects", "requirements", "tests", "release-backlog-items",
			"releases", "release-folders", "release-cycles", "favorite-folders", "test-folders", "teams", "req-traces",
			"requirement-coverages", "defect-links", "test-configs", "test-sets", "test-set-folders", "test-instances",
			"runs", "design-steps", "run-steps", "product-groups", "project-tasks" };

	private static final Pattern PROJECT = Pattern.compile("/qcbin/rest/domains/([^/]+)/projects/([^/]+)(/.*)?");

	private final HttpServer server;

	private final String domain;

	private final String project;

	private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();

	private final Map<String, List<FieldDef>> fields = new HashMap<String, List<FieldDef>>();

	private final Map<Long, String[]> lists = new LinkedHashMap<Long, String[]>();

	private final Map<Long, String> listNames = new HashMap<Long, String>();

	private final Map<String, Long> requirementTypes = new LinkedHashMap<String, Long>();

	private final Map<String, Map<Long, Map<String, List<String>>>> entities = new HashMap<String, Map<Long, Map<String, List<String>>>>();

	private final Map<String, Map<String, byte[]>> attachments = new HashMap<String, Map<String, byte[]>>();

	/** The id of each attachment, by entity key and file name (collection/id/name). */
	private final Map<String, Long> attachmentIds = new LinkedHashMap<String, Long>();

	private final Map<String, String> checkedOut = new HashMap<String, String>();

	private final List<String> favorites = new ArrayList<String>();

	private final Map<String, String> sessions = new HashMap<String, String>();

	/** API keys (client id to secret and user) accepted by the OAuth2 login. */
	private final Map<String, String[]> apiKeys = new HashMap<String, String[]>();

	/** The site version: major, minor, minor-minor, patch level. */
	private String[] siteVersion = { "12", "6", "0", "" };

	/** The Agile Manager tenant id, or null for ALM. */
	private String tenantId;

	/** The project's workflow script, or null when it has none. */
	private String workflow;

	private final AtomicLong ids = new AtomicLong(1000);

	public AlmServer(String domain, String project) throws IOException {
		this.domain = domain;
		this.project = project;
		for (String collection : COLLECTIONS) {
			entities.put(collection, new LinkedHashMap<Long, Map<String, List<String>>>());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/qcbin", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				respond(exchange, 500, error(String.valueOf(e)));
			} finally {
				exchange.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The repository URL of the project: server;domain;project. */
	public String getRepositoryUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/qcbin;" + domain + ";" + project;
	}

	public synchronized void addUser(String name, String password, String fullName) {
		users.put(name, new String[] { password, fullName });
	}

	public synchronized void addField(String entityType, FieldDef field) {
		fields.computeIfAbsent(entityType, t -> new ArrayList<FieldDef>()).add(field);
	}

	public synchronized void addApiKey(String clientId, String secret, String user) {
		apiKeys.put(clientId, new String[] { secret, user });
	}

	public synchronized void setSiteVersion(String major, String minor, String minorMinor, String patchLevel) {
		siteVersion = new String[] { major, minor, minorMinor, patchLevel };
	}

	public synchronized void addList(long id, String name, String... items) {
		lists.put(id, items);
		listNames.put(id, name);
	}

	public synchronized void addRequirementType(String name, long id) {
		requirementTypes.put(name, id);
	}

	/** Stores a favorite: its filter is given as Where fields (name, value, name, value, ...). */
	public synchronized void addFavorite(int id, String name, String entity, String... where) {
		StringBuilder filter = new StringBuilder();
		for (int i = 0; i + 1 < where.length; i += 2) {
			filter.append("<Field Name=\"").append(xml(where[i])).append("\" Value=\"").append(xml(where[i + 1]))
					.append("\"/>");
		}
		favorites.add("<Favorite Id=\"" + id + "\" Name=\"" + xml(name) + "\" IsPublic=\"true\" ParentId=\"1\">"
				+ "<id>" + id + "</id><name>" + xml(name) + "</name><Filter Entity=\"" + xml(entity) + "\"><Where>" + filter + "</Where></Filter></Favorite>");
	}

	/** Makes the server an Agile Manager with the tenant. */
	public synchronized void setAgileManager(String tenantId) {
		this.tenantId = tenantId;
	}

	public synchronized void setWorkflow(String script) {
		workflow = script;
	}

	/** The stored fields of an entity, or null. */
	public synchronized Map<String, List<String>> getEntity(String collection, long id) {
		return entities.get(collection).get(id);
	}

	/** The stored entities of a collection, in the order they were made. */
	public synchronized List<Map<String, List<String>>> getEntities(String collection) {
		return new ArrayList<Map<String, List<String>>>(entities.get(collection).values());
	}

	/** Creates an entity from name/value pairs; returns its id. */
	public synchronized long createEntity(String collection, String... values) {
		Map<String, List<String>> fieldValues = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i + 1 < values.length; i += 2) {
			fieldValues.put(values[i], new ArrayList<String>(List.of(values[i + 1])));
		}
		return store(collection, fieldValues);
	}

	private long store(String collection, Map<String, List<String>> fieldValues) {
		long id = ids.incrementAndGet();
		fieldValues.put("id", new ArrayList<String>(List.of(Long.toString(id))));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		fieldValues.putIfAbsent("creation-time", new ArrayList<String>(List.of(now.substring(0, 10))));
		fieldValues.put("last-modified", new ArrayList<String>(List.of(now)));
		fieldValues.put("ver-stamp", new ArrayList<String>(List.of("1")));
		entities.get(collection).put(id, fieldValues);
		return id;
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (path.equals("/qcbin/authentication-point/alm-authenticate") && method.equals("POST")) {
			Document body = parse(exchange.getRequestBody());
			signIn(exchange, text(body.getDocumentElement(), "user"), text(body.getDocumentElement(), "password"));
			return;
		}
		if (path.equals("/qcbin/authentication-point/authenticate")) {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization == null || !authorization.startsWith("Basic ")) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ALM\"");
				respond(exchange, 401, error("Authentication failed"));
				return;
			}
			String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)),
					StandardCharsets.UTF_8).split(":", 2);
			signIn(exchange, credentials[0], credentials.length > 1 ? credentials[1] : "");
			return;
		}
		if (path.equals("/qcbin/rest/oauth2/login") && method.equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String clientId = body.replaceAll("(?s).*\"clientId\"\\s*:\\s*\"([^\"]*)\".*", "$1");
			String secret = body.replaceAll("(?s).*\"secret\"\\s*:\\s*\"([^\"]*)\".*", "$1");
			String[] key = apiKeys.get(clientId);
			if (key == null || !key[0].equals(secret)) {
				respond(exchange, 401, error("Authentication failed"));
			} else {
				users.putIfAbsent(key[1], new String[] { UUID.randomUUID().toString(), key[1] });
				signIn(exchange, key[1], users.get(key[1])[0]);
			}
			return;
		}
		String user = sessionUser(exchange);
		if (user == null) {
			respond(exchange, 401, error("Authentication failed"));
			return;
		}
		// This stub answers site-session with 201 and sets no cookie, unlike ALM 12, which sets a
		// QCSession cookie there that later REST calls send back.
		if (path.equals("/qcbin/rest/site-session") && method.equals("POST")) {
			respond(exchange, 201, "");
			return;
		}
		if (path.equals("/qcbin/rest/is-authenticated")) {
			respond(exchange, 200, "<AuthenticationInfo><Username>" + xml(user) + "</Username></AuthenticationInfo>");
			return;
		}
		if (path.equals("/qcbin/rest/sa/version")) {
			respond(exchange, 200, "<SiteVersions><SiteVersion>" + String.join(".", siteVersion)
					+ "</SiteVersion><MajorVersion>" + siteVersion[0] + "</MajorVersion><MinorVersion>" + siteVersion[1]
					+ "</MinorVersion><MinorMinorVersion>" + siteVersion[2] + "</MinorMinorVersion><PatchLevel>"
					+ siteVersion[3] + "</PatchLevel></SiteVersions>");
			return;
		}
		if (path.equals("/qcbin/rest/server")) {
			// This stub always reports the edition as premier, whatever is configured, unlike a
			// real ALM server, which reports its own installed edition.
			respond(exchange, 200, "<ServerProperties><ProductEditionName>premier</ProductEditionName>"
					+ "<ProductEditionDisplayName>ALM</ProductEditionDisplayName></ServerProperties>");
			return;
		}
		if (path.equals("/qcbin/rest/domains")) {
			if (tenantId != null && tenantId.equals(query.get("TENANTID"))) {
				exchange.getResponseHeaders().add("Set-Cookie", "TENANT_ID_COOKIE=" + tenantId + "; Path=/");
			}
			respond(exchange, 200, "<Domains><Domain Name=\"" + xml(domain) + "\"/></Domains>");
			return;
		}
		if (path.equals("/qcbin/rest/domains/" + domain + "/projects")) {
			respond(exchange, 200, "<Projects><Project Name=\"" + xml(project) + "\"/></Projects>");
			return;
		}
		if (path.startsWith("/qcbin/api/domains/" + domain + "/projects/" + project + "/attachments/")) {
			attachmentById(exchange, path.substring(path.lastIndexOf('/') + 1));
			return;
		}
		// This stub has no handler for authentication-point/logout. Such a request gets 401
		// without a session cookie, or falls through here to 404 with one, and the session stays
		// in the sessions map. ALM instead ends the session there.
		Matcher matcher = PROJECT.matcher(path);
		if (!matcher.matches() || !matcher.group(1).equals(domain) || !matcher.group(2).equals(project)) {
			respond(exchange, 404, error("Not Found"));
			return;
		}
		String[] parts = matcher.group(3) == null ? new String[0] : matcher.group(3).substring(1).split("/");
		if (parts.length >= 1 && parts[0].equals("customization")) {
			customization(exchange, parts, query);
		} else if (parts.length == 1 && parts[0].equals("favorites")) {
			respond(exchange, 200, "<Favorites>" + String.join("", favorites) + "</Favorites>");
		} else if (parts.length == 2 && parts[0].equals("favorites")) {
			String favorite = favorites.stream().filter(f -> f.startsWith("<Favorite Id=\"" + parts[1] + "\"")).findFirst()
					.orElse(null);
			respond(exchange, favorite == null ? 404 : 200, favorite == null
					? error("qccore.entity-not-found", "No entity of type favorite with id " + parts[1] + " exists.")
					: favorite);
		} else if (tenantId != null && String.join("/", parts).equals("apmuiservices/configurationusers/current-user")) {
			StringBuilder out = new StringBuilder("{\"productGroups\":[");
			for (Long id : entities.get("product-groups").keySet()) {
				out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append("{\"productGroupId\":").append(id)
						.append('}');
			}
			byte[] body = out.append("]}").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} else if (parts.length >= 1 && entities.containsKey(parts[0])) {
			entities(exchange, method, parts, query);
		} else {
			respond(exchange, 404, error("Not Found"));
		}
	}

	private void signIn(HttpExchange exchange, String user, String password) throws IOException {
		String[] known = users.get(user);
		if (known == null || !known[0].equals(password)) {
			respond(exchange, 401, error("Authentication failed"));
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user);
		exchange.getResponseHeaders().add("Set-Cookie", "LWSSO_COOKIE_KEY=" + session + "; Path=/");
		respond(exchange, 200, "");
	}

	private String sessionUser(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("LWSSO_COOKIE_KEY") && sessions.containsKey(pair[1])) {
						return sessions.get(pair[1]);
					}
				}
			}
		}
		return null;
	}

	private void customization(HttpExchange exchange, String[] parts, Map<String, String> query) throws IOException {
		if (parts.length == 2 && parts[1].equals("users")) {
			StringBuilder out = new StringBuilder("<Users>");
			for (Map.Entry<String, String[]> user : users.entrySet()) {
				out.append("<User Name=\"").append(xml(user.getKey())).append("\" FullName=\"")
						.append(xml(user.getValue()[1])).append("\"/>");
			}
			respond(exchange, 200, out.append("</Users>").toString());
		} else if (parts.length == 3 && parts[1].equals("users")) {
			String name = URLDecoder.decode(parts[2], "UTF-8");
			String[] user = users.get(name);
			respond(exchange, user == null ? 404 : 200, user == null
					? error("qccore.entity-not-found", "No entity of type user with id " + name + " exists.")
					: "<User Name=\"" + xml(name) + "\" FullName=\"" + xml(user[1]) + "\"/>");
		} else if (parts.length == 3 && parts[1].equals("extensions") && parts[2].equals("dev") && workflow != null) {
			respond(exchange, 200, "<Extension Name=\"dev\"/>");
		} else if (parts.length == 4 && parts[1].equals("extensions") && parts[3].equals("workflow") && workflow != null) {
			respond(exchange, 200, workflow);
		} else if (parts.length == 2 && parts[1].equals("entities")) {
			StringBuilder out = new StringBuilder("<EntityResourceDescriptors>");
			for (String type : fields.keySet()) {
				out.append("<EntityResourceDescriptor Name=\"").append(xml(type)).append("\"><Name>").append(xml(type))
						.append("</Name><Label>").append(xml(type)).append("</Label><SupportsSubtypes>")
						.append(type.equals("requirement") || type.equals("test")).append("</SupportsSubtypes><SupportsVC>")
						.append(isVersioned(type + "s")).append("</SupportsVC></EntityResourceDescriptor>");
			}
			respond(exchange, 200, out.append("</EntityResourceDescriptors>").toString());
		} else if (parts.length >= 4 && parts[1].equals("entities") && parts[3].equals("fields")) {
			respond(exchange, 200, fields(parts[2]));
		} else if (parts.length == 4 && parts[1].equals("entities") && parts[3].equals("lists")
				|| parts.length == 2 && parts[1].equals("used-lists")) {
			StringBuilder out = new StringBuilder("<Lists>");
			for (Map.Entry<Long, String[]> list : lists.entrySet()) {
				if (query.get("id") != null && !query.get("id").equals(list.getKey().toString())) {
					continue;
				}
				out.append("<List><Name>").append(xml(listNames.get(list.getKey()))).append("</Name><Id>")
						.append(list.getKey()).append("</Id><Items>");
				for (String item : list.getValue()) {
					out.append("<Item Value=\"").append(xml(item)).append("\" LogicalName=\"").append(xml(item))
							.append("\" value=\"").append(xml(item)).append("\" logicalName=\"").append(xml(item))
							.append("\"/>");
				}
				out.append("</Items></List>");
			}
			respond(exchange, 200, out.append("</Lists>").toString());
		} else if (parts.length == 4 && parts[1].equals("entities") && parts[3].equals("types")) {
			StringBuilder out = new StringBuilder("<Types>");
			for (Map.Entry<String, Long> type : requirementTypes.entrySet()) {
				out.append("<Type Name=\"").append(xml(type.getKey())).append("\" Id=\"").append(type.getValue())
						.append("\"/><type name=\"").append(xml(type.getKey())).append("\" id=\"").append(type.getValue())
						.append("\"/>");
			}
			respond(exchange, 200, out.append("</Types>").toString());
		} else if (parts.length == 6 && parts[1].equals("entities") && parts[3].equals("types")
				&& parts[5].equals("fields")) {
			respond(exchange, 200, fields(parts[2]));
		} else {
			respond(exchange, 404, error("Not Found"));
		}
	}

	private String fields(String entityType) {
		StringBuilder out = new StringBuilder("<Fields>");
		for (FieldDef field : fields.getOrDefault(entityType, List.of())) {
			out.append("<Field PhysicalName=\"").append(xml(field.physicalName)).append("\" Name=\"")
					.append(xml(field.name)).append("\" Label=\"").append(xml(field.label)).append("\"><Type>")
					.append(field.type).append("</Type>");
			if (field.listId != null) {
				out.append("<List-Id>").append(field.listId).append("</List-Id>");
			}
			out.append("<Required>").append(field.required).append("</Required><Verify>false</Verify>")
					.append("<Active>true</Active><Editable>").append(field.editable)
					.append("</Editable><SupportsMultivalue>false</SupportsMultivalue></Field>");
		}
		return out.append("</Fields>").toString();
	}

	private void entities(HttpExchange exchange, String method, String[] parts, Map<String, String> query)
			throws Exception {
		String collection = parts[0];
		Map<Long, Map<String, List<String>>> store = entities.get(collection);
		String type = collection.substring(0, collection.length() - 1);
		if (parts.length == 1 && method.equals("GET")) {
			List<Map<String, List<String>>> found = new ArrayList<Map<String, List<String>>>();
			for (Map<String, List<String>> entity : store.values()) {
				if (matches(entity, query.get("query"))) {
					found.add(entity);
				}
			}
			int start = Integer.parseInt(query.getOrDefault("start-index", "1")) - 1;
			String pageSize = query.getOrDefault("page-size", "100");
			int end = pageSize.equals("max") ? found.size()
					: Math.min(found.size(), start + Integer.parseInt(pageSize));
			StringBuilder out = new StringBuilder("<Entities TotalResults=\"" + found.size() + "\">");
			for (int i = start; i < end; i++) {
				out.append(entity(type, found.get(i)));
			}
			respond(exchange, 200, out.append("</Entities>").toString());
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		// This stub's bulk branch needs a Content-Type containing type=collection. Any other POST
		// to the collection is read by readEntity as a single entity.
		if (parts.length == 1 && (method.equals("POST") || method.equals("PUT")) && contentType != null
				&& contentType.contains("type=collection")) {
			// bulk create or update: one <Entity> per item of an <Entities> body
			StringBuilder out = new StringBuilder("<Entities>");
			for (Map<String, List<String>> values : readEntities(exchange.getRequestBody())) {
				Map<String, List<String>> entity = values;
				if (method.equals("POST")) {
					entity = store.get(store(collection, values));
				} else if ((entity = store.get(parseId(values.getOrDefault("id", List.of("")).get(0)))) != null) {
					entity.putAll(values);
				} else {
					respond(exchange, 404, error("qccore.entity-not-found", "No entity of type " + type + " with id "
							+ values.get("id") + " exists."));
					return;
				}
				out.append(entity(type, entity));
			}
			respond(exchange, method.equals("POST") ? 201 : 200, out.append("</Entities>").toString());
			return;
		}
		if (parts.length == 1 && method.equals("DELETE") && query.get("ids-to-delete") != null) {
			StringBuilder out = new StringBuilder("<Entities>");
			for (String id : query.get("ids-to-delete").split(",")) {
				Map<String, List<String>> removed = store.remove(parseId(id.trim()));
				if (removed != null) {
					out.append(entity(type, removed));
				}
			}
			respond(exchange, 200, out.append("</Entities>").toString());
			return;
		}
		if (parts.length == 1 && method.equals("POST")) {
			long id = store(collection, readEntity(exchange.getRequestBody()));
			if (collection.equals("defect-links")) {
				markLinkage(store.get(id));
			}
			if (tenantId != null && (collection.equals("defects") || collection.equals("requirements"))) {
				createEntity("release-backlog-items", "entity-id", Long.toString(id), "entity-type", type);
			}
			exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ exchange.getRequestURI().getPath() + "/" + id);
			respond(exchange, 201, entity(type, store.get(id)));
			return;
		}
		Map<String, List<String>> entity = store.get(parseId(parts[1]));
		if (entity == null) {
			respond(exchange, 404, error("qccore.entity-not-found", "No entity of type " + type + " with id " + parts[1]
					+ " exists."));
			return;
		}
		String key = collection + "/" + parts[1];
		if (parts.length == 2 && method.equals("GET")) {
			respond(exchange, 200, entity(type, entity));
		} else if (parts.length == 2 && method.equals("PUT")) {
			if (isVersioned(collection) && !checkedOut.containsKey(key)) {
				respond(exchange, 500, error("Failed to update: the entity is not checked out"));
				return;
			}
			entity.putAll(readEntity(exchange.getRequestBody()));
			entity.put("id", new ArrayList<String>(List.of(parts[1])));
			entity.put("last-modified",
					new ArrayList<String>(List.of(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
			int version = Integer.parseInt(entity.get("ver-stamp").get(0)) + 1;
			entity.put("ver-stamp", new ArrayList<String>(List.of(Integer.toString(version))));
			respond(exchange, 200, entity(type, entity));
		} else if (parts.length == 2 && method.equals("DELETE")) {
			store.remove(parseId(parts[1]));
			attachments.remove(key);
			if (collection.equals("defect-links")) {
				markLinkage(entity);
			}
			respond(exchange, 200, entity(type, entity));
		} else if (parts.length == 4 && parts[2].equals("versions") && method.equals("POST")) {
			if (parts[3].equals("check-out")) {
				checkedOut.put(key, sessionUser(exchange));
			} else if (checkedOut.remove(key) == null) {
				respond(exchange, 500, error("Failed to " + parts[3] + ": the entity is not checked out"));
				return;
			}
			respond(exchange, 200, entity(type, entity));
		} else if (parts.length == 3 && parts[2].equals("attachments") && method.equals("GET")) {
			StringBuilder out = new StringBuilder();
			Map<String, byte[]> files = attachments.getOrDefault(key, Map.of());
			out.append("<Entities TotalResults=\"").append(files.size()).append("\">");
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				out.append(attachment(key, file.getKey(), file.getValue()));
			}
			respond(exchange, 200, out.append("</Entities>").toString());
		} else if (parts.length == 3 && parts[2].equals("attachments") && method.equals("POST")) {
			// This stub takes attachments only as multipart/form-data. ALM also accepts a raw
			// application/octet-stream body with the file name in a Slug header. Here such a body
			// yields no boundary match, so form.get("filename") is null and the request ends in a
			// 500 from the handler's catch.
			Map<String, byte[]> form = readMultipart(exchange);
			String name = new String(form.get("filename"), StandardCharsets.UTF_8);
			attachments.computeIfAbsent(key, k -> new LinkedHashMap<String, byte[]>()).put(name, form.get("file"));
			attachmentIds.putIfAbsent(key + "/" + name, ids.incrementAndGet());
			entity.put("attachment", new ArrayList<String>(List.of("Y")));
			respond(exchange, 201, attachment(key, name, form.get("file")));
		} else if (parts.length == 4 && parts[2].equals("attachments") && method.equals("DELETE")) {
			String name = URLDecoder.decode(parts[3], "UTF-8");
			if (attachments.getOrDefault(key, new HashMap<String, byte[]>()).remove(name) == null) {
				respond(exchange, 404, error("qccore.entity-not-found", "No entity of type attachment with id " + name
						+ " exists."));
				return;
			}
			attachmentIds.remove(key + "/" + name);
			if (attachments.get(key).isEmpty()) {
				entity.put("attachment", new ArrayList<String>(List.of("")));
			}
			respond(exchange, 200, "");
		} else if (parts.length == 4 && parts[2].equals("attachments") && method.equals("GET")) {
			byte[] content = attachments.getOrDefault(key, Map.of()).get(URLDecoder.decode(parts[3], "UTF-8"));
			if (content == null) {
				respond(exchange, 404, error("Not Found"));
			} else {
				exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, content.length);
				exchange.getResponseBody().write(content);
			}
		} else {
			respond(exchange, 405, error("Method Not Allowed"));
		}
	}

	/** Sets the has-linkage (defect side) and has-others-linkage (other side) flags of a link's endpoints. */
	private void markLinkage(Map<String, List<String>> link) {
		String first = link.getOrDefault("first-endpoint-id", List.of("")).get(0);
		String second = link.getOrDefault("second-endpoint-id", List.of("")).get(0);
		String secondType = link.getOrDefault("second-endpoint-type", List.of("defect")).get(0);
		boolean firstLinked = false, secondLinked = false;
		for (Map<String, List<String>> other : entities.get("defect-links").values()) {
			firstLinked |= first.equals(other.get("first-endpoint-id").get(0));
			secondLinked |= second.equals(other.get("second-endpoint-id").get(0))
					&& secondType.equals(other.getOrDefault("second-endpoint-type", List.of("defect")).get(0));
		}
		Map<String, List<String>> firstEntity = entities.get("defects").get(parseId(first));
		if (firstEntity != null) {
			firstEntity.put("has-linkage", new ArrayList<String>(List.of(firstLinked ? "Y" : "N")));
		}
		Map<Long, Map<String, List<String>>> secondStore = entities.get(secondType + "s");
		Map<String, List<String>> secondEntity = secondStore == null ? null : secondStore.get(parseId(second));
		if (secondEntity != null) {
			secondEntity.put("has-others-linkage", new ArrayList<String>(List.of(secondLinked ? "Y" : "N")));
		}
	}

	/** An attachment as an entity: its id, name, size and owner. */
	private String attachment(String key, String name, byte[] content) {
		String[] owner = key.split("/");
		Map<String, List<String>> fieldValues = new LinkedHashMap<String, List<String>>();
		fieldValues.put("id", List.of(String.valueOf(attachmentIds.get(key + "/" + name))));
		fieldValues.put("name", List.of(name));
		fieldValues.put("file-size", List.of(Integer.toString(content.length)));
		fieldValues.put("ref-type", List.of("File"));
		fieldValues.put("parent-id", List.of(owner[1]));
		fieldValues.put("parent-type", List.of(owner[0].substring(0, owner[0].length() - 1)));
		return entity("attachment", fieldValues);
	}

	/** Answers /qcbin/api/domains/{domain}/projects/{project}/attachments/{id} with the attachment's content. */
	private void attachmentById(HttpExchange exchange, String id) throws IOException {
		for (Map.Entry<String, Long> attachment : attachmentIds.entrySet()) {
			if (attachment.getValue().toString().equals(id)) {
				String key = attachment.getKey().substring(0, attachment.getKey().lastIndexOf('/'));
				byte[] content = attachments.get(key).get(attachment.getKey().substring(key.length() + 1));
				exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
				exchange.getResponseBody().write(content);
				return;
			}
		}
		respond(exchange, 404, error("qccore.entity-not-found", "No entity of type attachment with id " + id + " exists."));
	}

	private static boolean isVersioned(String collection) {
		return collection.equals("requirements") || collection.equals("tests");
	}

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Whether the entity satisfies every condition of an ALM query: {field[a OR b];other[x*]}. */
	static boolean matches(Map<String, List<String>> entity, String query) {
		if (query == null || query.replaceAll("[{}\\s]", "").isEmpty()) {
			return true;
		}
		Matcher condition = Pattern.compile("([^;{}\\[]+)\\[([^\\]]*)\\]").matcher(query);
		while (condition.find()) {
			List<String> values = entity.getOrDefault(condition.group(1).trim(), List.of(""));
			boolean any = false;
			// This stub splits only on OR and AND and reads no parentheses or NOT, unlike ALM's
			// query syntax, which has both. A term such as NOT x is matched as the literal
			// wildcard text "NOT x" in holds.
			for (String alternative : condition.group(2).split("(?i)\\s+OR\\s+")) {
				for (String value : values) {
					boolean all = true;
					for (String term : alternative.split("(?i)\\s+AND\\s+")) {
						all &= holds(value, term.trim());
					}
					any |= all;
				}
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	/** Whether a value satisfies one term: a comparison (>=, <=, <>, =, >, <) or a value with * wildcards. */
	private static boolean holds(String value, String term) {
		Matcher comparison = Pattern.compile("^(>=|<=|<>|=|>|<)\\s*(.*)$").matcher(term);
		if (comparison.matches()) {
			String bound = comparison.group(2).replaceAll("^[\"']|[\"']$", "");
			int order = value.matches("\\d+") && bound.matches("\\d+")
					? Long.compare(Long.parseLong(value), Long.parseLong(bound)) : value.compareTo(bound);
			switch (comparison.group(1)) {
			case ">=":
				return order >= 0;
			case "<=":
				return order <= 0;
			case "=":
				return order == 0;
			case "<>":
				return order != 0;
			case ">":
				return order > 0;
			default:
				return order < 0;
			}
		}
		String wanted = term.replaceAll("^[\"']|[\"']$", "");
		return value.matches(Pattern.quote(wanted).replace("*", "\\E.*\\Q"));
	}

	private static String entity(String type, Map<String, List<String>> fieldValues) {
		StringBuilder out = new StringBuilder("<Entity Type=\"" + type + "\"><Fields>");
		for (Map.Entry<String, List<String>> field : fieldValues.entrySet()) {
			out.append("<Field Name=\"").append(xml(field.getKey())).append("\">");
			for (String value : field.getValue()) {
				out.append("<Value>").append(xml(value)).append("</Value>");
			}
			out.append("</Field>");
		}
		return out.append("</Fields></Entity>").toString();
	}

	private static List<Map<String, List<String>>> readEntities(InputStream in) throws Exception {
		List<Map<String, List<String>>> result = new ArrayList<Map<String, List<String>>>();
		NodeList entityNodes = parse(in).getElementsByTagName("Entity");
		for (int i = 0; i < entityNodes.getLength(); i++) {
			result.add(readFields((Element) entityNodes.item(i)));
		}
		return result;
	}

	private static Map<String, List<String>> readEntity(InputStream in) throws Exception {
		return readFields(parse(in).getDocumentElement());
	}

	private static Map<String, List<String>> readFields(Element parent) {
		Map<String, List<String>> fieldValues = new LinkedHashMap<String, List<String>>();
		NodeList fieldNodes = parent.getElementsByTagName("Field");
		for (int i = 0; i < fieldNodes.getLength(); i++) {
			Element field = (Element) fieldNodes.item(i);
			List<String> values = new ArrayList<String>();
			NodeList valueNodes = field.getElementsByTagName("Value");
			for (int j = 0; j < valueNodes.getLength(); j++) {
				values.add(valueNodes.item(j).getTextContent());
			}
			fieldValues.put(field.getAttribute("Name"), values);
		}
		return fieldValues;
	}

	/** The parts of a multipart/form-data body by their names. */
	private static Map<String, byte[]> readMultipart(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))
				.getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headerStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				int contentStart = headerEnd + 4;
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				content.write(body, contentStart, next - 2 - contentStart);
				parts.put(name.group(1), content.toByteArray());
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

	private static Document parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	private static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1].replace("+", "%2B"), "UTF-8") : "");
			}
		}
		return query;
	}

	private static String error(String title) {
		return error("qccore.general-error", title);
	}

	private static String error(String id, String title) {
		return "<QCRestException><Id>" + id + "</Id><Title>" + xml(title) + "</Title></QCRestException>";
	}

	private static void respond(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		// Every reply from this stub is XML, and the Accept header is never read. ALM 12 can also
		// answer in JSON when a client asks with Accept: application/json.
		exchange.getResponseHeaders().add("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String xml(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
