/*
 * Stand-in for a GitHub server (REST API v3 and the two GraphQL calls the issues connector makes), for tests on
 * this machine: it listens on a free loopback port (HTTP, or HTTPS with an SSL context given) and keeps users,
 * repositories, labels, issues, milestones and comments in memory. What is created through it can be read back, listed in pages (with Link headers), searched,
 * updated and deleted. Requests are answered under "/api/v3" (an enterprise server) and at the root (the hosted
 * service) alike.
 */
package com.selvovo.stubs.github;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

public class GithubServer implements AutoCloseable {

	private static final DateTimeFormatter DATES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
			.withZone(ZoneOffset.UTC);

	private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";

	private static final Pattern FIND_ISSUE = Pattern
			.compile("repository\\(owner:" + STRING + ", name:" + STRING + "\\) \\{issue\\(number:(\\d+)\\)");

	private static final Pattern DELETE_ISSUE = Pattern.compile("deleteIssue\\(input:\\{issueId:" + STRING + "\\}");

	private static final Pattern REPO_PATH = Pattern.compile("/repos/([^/]+/[^/]+)(/.*)?");

	private final Gson gson = new GsonBuilder().serializeNulls().create();

	private final HttpServer server;

	private final int maxPerPage;

	private final String installedVersion;

	private final Map<String, JsonObject> users = new LinkedHashMap<>();

	private final Map<String, String> passwords = new LinkedHashMap<>();

	private final Map<String, String> tokens = new LinkedHashMap<>();

	private final Map<String, Repository> repositories = new LinkedHashMap<>();

	private long nextId = 1;

	private int requests;

	/**
	 * @param maxPerPage
	 *            the largest page the server hands out (GitHub's is 100)
	 * @param installedVersion
	 *            the version /meta reports
	 */
	public GithubServer(int maxPerPage, String installedVersion) throws IOException {
		this(maxPerPage, installedVersion, null);
	}

	/** As above; with an SSL context it serves HTTPS. */
	public GithubServer(int maxPerPage, String installedVersion, SSLContext sslContext) throws IOException {
		this.maxPerPage = maxPerPage;
		this.installedVersion = installedVersion;
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		if (sslContext == null) {
			server = HttpServer.create(address, 0);
		} else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			server = https;
		}
		server.createContext("/", this::handle);
		server.start();
	}

	public URI uri() {
		return URI.create((server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:"
				+ server.getAddress().getPort());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public synchronized void addUser(String login, String name, String email, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("login", login);
		user.addProperty("id", nextId++);
		user.addProperty("type", "User");
		user.addProperty("name", name);
		user.addProperty("email", email);
		// In this stub the user's html_url is the relative path "/" plus the login, whereas GitHub
		// gives an absolute web URL.
		user.addProperty("html_url", "/" + login);
		users.put(login, user);
		passwords.put(login, password);
	}

	public synchronized void addToken(String token, String login) {
		tokens.put(token, login);
	}

	/** A repository "owner/name" that the given users may work in. */
	public synchronized void addRepository(String fullName, String... members) {
		repositories.put(fullName, new Repository(fullName, nextId++, Set.of(members)));
	}

	public synchronized void addLabel(String repository, String label) {
		repositories.get(repository).labels.add(label);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Response response;
		try {
			synchronized (this) {
				requests++;
				response = dispatch(exchange);
			}
		} catch (Failure failure) {
			response = failure.response;
		} catch (RuntimeException e) {
			response = error(500, e.toString());
		}
		byte[] body = response.body == null ? new byte[0] : gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		// Only a fixed X-RateLimit-Limit header of 5000 is sent here; GitHub also sends
		// X-RateLimit-Remaining and X-RateLimit-Reset headers.
		exchange.getResponseHeaders().add("X-RateLimit-Limit", "5000");
		response.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
		exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Response dispatch(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		if (path.startsWith("/api/v3/") || path.equals("/api/v3")) {
			path = path.substring("/api/v3".length());
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("/meta")) {
			JsonObject meta = new JsonObject();
			meta.addProperty("installed_version", installedVersion);
			return ok(meta);
		} else if (path.equals("/rate_limit")) {
			// This stub puts "core" at the top level of the body, where GitHub nests it under
			// "resources" and adds "rate". Remaining is 5000 minus every request since the server
			// started, including failed ones, and it never resets.
			JsonObject core = new JsonObject();
			core.addProperty("limit", 5000);
			core.addProperty("remaining", 5000 - requests);
			JsonObject rate = new JsonObject();
			rate.add("core", core);
			return ok(rate);
		}
		// Every path except /meta and /rate_limit needs Basic or Bearer credentials in this stub,
		// or it gets a 401, whereas GitHub also answers anonymous requests for public users and
		// repositories.
		String login = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
		JsonElement body = "GET".equals(method) || "DELETE".equals(method) ? null
				: JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Paging paging = new Paging(exchange, query);
		boolean textMatch = String.valueOf(exchange.getRequestHeaders().getFirst("Accept")).contains("text-match");

		if (path.equals("/user") && method.equals("GET")) {
			return ok(users.get(login));
		} else if (path.equals("/user/repos") && method.equals("GET")) {
			return paging.page(repositories.values().stream().filter(r -> r.members.contains(login))
					.map(Repository::toJson).collect(Collectors.toList()));
		} else if (path.startsWith("/users/") && method.equals("GET")) {
			JsonObject user = users.get(path.substring("/users/".length()));
			return user == null ? error(404, "Not Found") : ok(user);
		} else if (path.equals("/search/users") && method.equals("GET")) {
			return searchUsers(query.getOrDefault("q", ""), textMatch, paging);
		} else if (path.equals("/graphql") && method.equals("POST")) {
			return graphql(body.getAsJsonObject().get("query").getAsString());
		}
		Matcher repoPath = REPO_PATH.matcher(path);
		if (repoPath.matches()) {
			Repository repository = repositories.get(repoPath.group(1));
			if (repository == null || !repository.members.contains(login)) {
				return error(404, "Not Found");
			}
			return repository.handle(method, repoPath.group(2) == null ? "" : repoPath.group(2), login, body, query,
					paging);
		}
		return error(404, "Not Found");
	}

	private String authenticate(String authorization) {
		String login = null;
		if (authorization != null && authorization.startsWith("Bearer ")) {
			login = tokens.get(authorization.substring("Bearer ".length()));
		} else if (authorization != null && authorization.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())),
					StandardCharsets.UTF_8).split(":", 2);
			if (credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0]))) {
				login = credentials[0];
			}
		} else {
			throw new Failure(error(401, "Requires authentication"));
		}
		if (login == null) {
			throw new Failure(error(401, "Bad credentials"));
		}
		return login;
	}

	private Response searchUsers(String q, boolean textMatch, Paging paging) {
		String term = q;
		List<String> properties = List.of("login", "email", "name");
		Matcher fullname = Pattern.compile("fullname:\"(.*)\"").matcher(q);
		Matcher in = Pattern.compile("\"(.*)\" in:(\\w+)").matcher(q);
		// Only a whole query of the form fullname:"..." or "..." in:field is understood here. Any
		// other query is matched as one case-insensitive substring against login, email and name,
		// unlike GitHub's search qualifiers.
		if (fullname.matches()) {
			term = fullname.group(1);
			properties = List.of("name");
		} else if (in.matches()) {
			term = in.group(1);
			properties = List.of(in.group(2));
		}
		String needle = term.toLowerCase(Locale.ENGLISH);
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject user : users.values()) {
			JsonArray matches = new JsonArray();
			for (String property : properties) {
				JsonElement value = user.get(property);
				if (value != null && !value.isJsonNull()
						&& value.getAsString().toLowerCase(Locale.ENGLISH).contains(needle)) {
					JsonObject match = new JsonObject();
					match.addProperty("object_type", "User");
					match.addProperty("property", property);
					match.addProperty("fragment", value.getAsString());
					matches.add(match);
				}
			}
			if (matches.size() > 0) {
				JsonObject item = user.deepCopy();
				if (textMatch) {
					item.add("text_matches", matches);
				}
				items.add(item);
			}
		}
		Response page = paging.page(items);
		JsonObject result = new JsonObject();
		result.addProperty("total_count", items.size());
		result.addProperty("incomplete_results", false);
		result.add("items", page.body);
		page.body = result;
		return page;
	}

	private Response graphql(String query) {
		JsonObject data = new JsonObject();
		Matcher find = FIND_ISSUE.matcher(query);
		Matcher delete = DELETE_ISSUE.matcher(query);
		// This stub recognises only these two query shapes, found by regular expression. Any other
		// query gets a 400, where GitHub's GraphQL endpoint parses the query and reports problems
		// in an "errors" array.
		if (find.find()) {
			Repository repository = repositories.get(unescape(find.group(1)) + "/" + unescape(find.group(2)));
			JsonObject issue = repository == null ? null : repository.issues.get(Long.parseLong(find.group(3)));
			JsonObject found = new JsonObject();
			if (issue != null) {
				JsonObject id = new JsonObject();
				id.add("id", issue.get("node_id"));
				found.add("issue", id);
			} else {
				found.add("issue", JsonNull.INSTANCE);
			}
			data.add("repository", repository == null ? JsonNull.INSTANCE : found);
		} else if (delete.find()) {
			String nodeId = unescape(delete.group(1));
			boolean deleted = false;
			for (Repository repository : repositories.values()) {
				deleted |= repository.issues.values()
						.removeIf(issue -> issue.get("node_id").getAsString().equals(nodeId));
			}
			if (!deleted) {
				// The failure is sent as a status 200 body holding only "message", whereas GitHub
				// puts it in an "errors" array next to "data".
				return error(200, "Could not resolve to a node with the global id of '" + nodeId + "'");
			}
			JsonObject result = new JsonObject();
			result.add("clientMutationId", JsonNull.INSTANCE);
			data.add("deleteIssue", result);
		} else {
			return error(400, "Unsupported query");
		}
		JsonObject result = new JsonObject();
		result.add("data", data);
		return ok(result);
	}

	private static String unescape(String value) {
		return value.replaceAll("\\\\(.)", "$1");
	}

	private static String now() {
		return DATES.format(Instant.now().truncatedTo(ChronoUnit.SECONDS));
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static Response ok(JsonElement body) {
		return new Response(200, body);
	}

	private static Response error(int status, String message, JsonObject... errors) {
		JsonObject body = new JsonObject();
		body.addProperty("message", message);
		if (errors.length > 0) {
			JsonArray array = new JsonArray();
			for (JsonObject error : errors) {
				array.add(error);
			}
			body.add("errors", array);
		}
		return new Response(status, body);
	}

	private static Failure invalid(String resource, String field, String code) {
		JsonObject error = new JsonObject();
		error.addProperty("resource", resource);
		error.addProperty("field", field);
		error.addProperty("code", code);
		return new Failure(error(422, "Validation Failed", error));
	}

	private static String text(JsonObject body, String member) {
		JsonElement value = body.get(member);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean empty(JsonObject body, String member) {
		String value = text(body, member);
		return value == null || value.isEmpty();
	}

	private static final class Response {
		final int status;

		JsonElement body;

		final Map<String, String> headers = new LinkedHashMap<>();

		Response(int status, JsonElement body) {
			this.status = status;
			this.body = body;
		}
	}

	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final transient Response response;

		Failure(Response response) {
			this.response = response;
		}
	}

	/** Pages a list as GitHub does: page and per_page parameters, and a Link header to the next and last pages. */
	private final class Paging {
		private final String base;

		private final Map<String, String> query;

		private final int page;

		private final int perPage;

		Paging(HttpExchange exchange, Map<String, String> query) {
			this.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath();
			this.query = query;
			this.page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
			this.perPage = Math.min(maxPerPage, Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "30"))));
		}

		Response page(List<? extends JsonElement> all) {
			JsonArray array = new JsonArray();
			all.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(array::add);
			Response response = ok(array);
			int last = Math.max(1, (all.size() + perPage - 1) / perPage);
			// The Link header holds only the next and last pages; GitHub also adds prev and first
			// links on later pages.
			if (page < last) {
				response.headers.put("Link", "<" + link(page + 1) + ">; rel=\"next\", <" + link(last) + ">; rel=\"last\"");
			}
			return response;
		}

		private String link(int number) {
			Map<String, String> parameters = new LinkedHashMap<>(query);
			parameters.put("page", Integer.toString(number));
			return base + "?" + parameters.entrySet().stream()
					.map(e -> e.getKey() + "=" + URI.create("x:" + e.getValue().replace(" ", "%20")).getRawSchemeSpecificPart())
					.collect(Collectors.joining("&"));
		}
	}

	private final class Repository {
		final String fullName;

		final long id;

		final Set<String> members;

		final Set<String> labels = new LinkedHashSet<>();

		final Map<Long, JsonObject> issues = new TreeMap<>();

		final Map<Long, JsonObject> milestones = new TreeMap<>();

		final Map<Long, List<JsonObject>> comments = new TreeMap<>();

		long nextIssue = 1;

		long nextMilestone = 1;

		Repository(String fullName, long id, Set<String> members) {
			this.fullName = fullName;
			this.id = id;
			this.members = members;
		}

		JsonObject toJson() {
			// The repository carries only these four fields, far fewer than GitHub returns.
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("full_name", fullName);
			json.addProperty("name", fullName.substring(fullName.indexOf('/') + 1));
			json.addProperty("has_issues", true);
			return json;
		}

		Response handle(String method, String rest, String login, JsonElement body, Map<String, String> query,
				Paging paging) {
			String[] segments = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
			boolean write = method.equals("POST") || method.equals("PATCH");
			if (segments.length == 0 && method.equals("GET")) {
				return ok(toJson());
			} else if (segments.length == 1 && segments[0].equals("labels") && method.equals("GET")) {
				return paging.page(labels.stream().map(this::label).collect(Collectors.toList()));
			} else if (segments.length == 1 && segments[0].equals("issues")) {
				if (method.equals("POST")) {
					return created(updateIssue(newEntity(nextIssue++, login, "user"), body.getAsJsonObject()));
				}
				// The milestone filter matches either a milestone number or "none" in this stub,
				// so GitHub's "*" (any milestone) matches no issue here.
				return paging.page(list(issues, query, issue -> !query.containsKey("milestone")
						|| milestoneNumber(issue).equals(query.get("milestone"))));
			} else if (segments.length == 1 && segments[0].equals("milestones")) {
				if (method.equals("POST")) {
					return created(updateMilestone(newEntity(nextMilestone++, login, "creator"),
							body.getAsJsonObject()));
				}
				return paging.page(list(milestones, query, milestone -> true));
			} else if (segments.length >= 2 && (segments[0].equals("issues") || segments[0].equals("milestones"))) {
				boolean isIssue = segments[0].equals("issues");
				Map<Long, JsonObject> entities = isIssue ? issues : milestones;
				JsonObject entity = entities.get(Long.parseLong(segments[1]));
				if (entity == null) {
					return error(404, "Not Found");
				}
				if (segments.length == 3 && isIssue && segments[2].equals("comments")) {
					List<JsonObject> issueComments = comments.computeIfAbsent(entity.get("number").getAsLong(),
							n -> new ArrayList<>());
					if (method.equals("POST")) {
						JsonObject comment = new JsonObject();
						comment.addProperty("id", nextId++);
						comment.addProperty("body", text(body.getAsJsonObject(), "body"));
						comment.add("user", users.get(login));
						comment.addProperty("created_at", now());
						comment.addProperty("updated_at", now());
						issueComments.add(comment);
						entity.addProperty("comments", issueComments.size());
						return created(comment);
					}
					return paging.page(issueComments);
				} else if (segments.length == 2 && write) {
					return ok(isIssue ? updateIssue(entity, body.getAsJsonObject())
							: updateMilestone(entity, body.getAsJsonObject()));
				} else if (segments.length == 2 && method.equals("DELETE") && !isIssue) {
					milestones.remove(entity.get("number").getAsLong());
					issues.values().stream().filter(issue -> milestoneNumber(issue).equals(segments[1]))
							.forEach(issue -> issue.add("milestone", JsonNull.INSTANCE));
					return new Response(204, null);
				} else if (segments.length == 2 && method.equals("GET")) {
					return ok(isIssue ? entity : withCounts(entity));
				}
			}
			return error(404, "Not Found");
		}

		private JsonObject label(String name) {
			JsonObject label = new JsonObject();
			label.addProperty("name", name);
			return label;
		}

		private Response created(JsonObject entity) {
			return new Response(201, entity);
		}

		private JsonObject newEntity(long number, String login, String creator) {
			JsonObject entity = new JsonObject();
			long id = nextId++;
			entity.addProperty("id", id);
			entity.addProperty("node_id", Base64.getEncoder().encodeToString(("entity:" + id).getBytes(StandardCharsets.UTF_8)));
			entity.addProperty("number", number);
			entity.addProperty("state", "open");
			entity.addProperty("html_url", uri() + "/" + fullName + (creator.equals("user") ? "/issues/" : "/milestone/") + number);
			entity.add(creator, users.get(login));
			entity.addProperty("created_at", now());
			entity.add("closed_at", JsonNull.INSTANCE);
			// kept only once the update below has checked the fields
			entity.addProperty("pending", true);
			return entity;
		}

		private JsonObject updateIssue(JsonObject issue, JsonObject changes) {
			boolean creating = issue.has("pending");
			if (creating ? empty(changes, "title") : changes.has("title") && empty(changes, "title")) {
				throw invalid("Issue", "title", "missing_field");
			}
			String assignee = text(changes, "assignee");
			if (assignee != null && !assignee.isEmpty() && (!users.containsKey(assignee) || !members.contains(assignee))) {
				throw invalid("Issue", "assignee", "invalid");
			}
			JsonElement milestone = changes.get("milestone");
			JsonObject linked = null;
			if (milestone != null && !milestone.isJsonNull() && !milestone.getAsString().isEmpty()) {
				linked = milestones.get(milestone.getAsLong());
				if (linked == null) {
					throw invalid("Issue", "milestone", "invalid");
				}
			}
			String state = text(changes, "state");
			if (state != null && !state.equals("open") && !state.equals("closed")) {
				throw invalid("Issue", "state", "invalid");
			}
			if (changes.has("title")) {
				issue.addProperty("title", text(changes, "title"));
			}
			if (changes.has("body") || creating) {
				issue.addProperty("body", text(changes, "body"));
			}
			if (changes.has("assignee") || creating) {
				issue.add("assignee", assignee == null || assignee.isEmpty() ? JsonNull.INSTANCE : users.get(assignee));
			}
			if (changes.has("milestone") || creating) {
				issue.add("milestone", linked == null ? JsonNull.INSTANCE : linked);
			}
			if (changes.has("labels") || creating) {
				JsonArray names = new JsonArray();
				if (changes.has("labels") && changes.get("labels").isJsonArray()) {
					for (JsonElement name : changes.getAsJsonArray("labels")) {
						labels.add(name.getAsString());
						names.add(label(name.getAsString()));
					}
				}
				issue.add("labels", names);
			}
			setState(issue, state);
			if (creating) {
				issue.remove("pending");
				issue.addProperty("comments", 0);
				issues.put(issue.get("number").getAsLong(), issue);
			}
			return issue;
		}

		private JsonObject updateMilestone(JsonObject milestone, JsonObject changes) {
			boolean creating = milestone.has("pending");
			String title = text(changes, "title");
			if (creating ? empty(changes, "title") : changes.has("title") && empty(changes, "title")) {
				throw invalid("Milestone", "title", "missing_field");
			}
			if (title != null && milestones.values().stream().anyMatch(
					other -> other != milestone && title.equals(text(other, "title")))) {
				throw invalid("Milestone", "title", "already_exists");
			}
			String state = text(changes, "state");
			if (state != null && !state.equals("open") && !state.equals("closed")) {
				throw invalid("Milestone", "state", "invalid");
			}
			if (title != null) {
				milestone.addProperty("title", title);
			}
			if (changes.has("description") || creating) {
				milestone.addProperty("description", text(changes, "description"));
			}
			if (changes.has("due_on") || creating) {
				milestone.addProperty("due_on", empty(changes, "due_on") ? null
						: DATES.format(Instant.parse(text(changes, "due_on").replaceAll("\\.\\d+Z$", "Z"))));
			}
			setState(milestone, state);
			if (creating) {
				milestone.remove("pending");
				milestones.put(milestone.get("number").getAsLong(), milestone);
			}
			return withCounts(milestone);
		}

		private void setState(JsonObject entity, String state) {
			if (state != null && !state.equals(text(entity, "state"))) {
				entity.addProperty("state", state);
				entity.addProperty("closed_at", state.equals("closed") ? now() : null);
			}
			entity.addProperty("updated_at", now());
		}

		private JsonObject withCounts(JsonObject milestone) {
			String number = milestone.get("number").getAsString();
			List<JsonObject> linked = issues.values().stream().filter(issue -> milestoneNumber(issue).equals(number))
					.collect(Collectors.toList());
			long closed = linked.stream().filter(issue -> "closed".equals(text(issue, "state"))).count();
			milestone.addProperty("open_issues", linked.size() - closed);
			milestone.addProperty("closed_issues", closed);
			return milestone;
		}

		private String milestoneNumber(JsonObject issue) {
			JsonElement milestone = issue.get("milestone");
			return milestone == null || milestone.isJsonNull() ? "none"
					: milestone.getAsJsonObject().get("number").getAsString();
		}

		/** The entities in the state asked for (open by default), sorted by creation or update time. */
		private List<JsonObject> list(Map<Long, JsonObject> entities, Map<String, String> query,
				Predicate<JsonObject> filter) {
			String state = query.getOrDefault("state", "open");
			// Milestones are sorted the same way as issues, by creation time and newest first by
			// default, whereas GitHub sorts milestones by due_on, ascending, by default.
			Comparator<JsonObject> order = Comparator.comparing(
					(JsonObject entity) -> text(entity, "updated".equals(query.get("sort")) ? "updated_at" : "created_at"))
					.thenComparing(entity -> entity.get("number").getAsLong());
			if (!"asc".equals(query.get("direction"))) {
				order = order.reversed();
			}
			return entities.values().stream().filter(e -> state.equals("all") || state.equals(text(e, "state")))
					.filter(filter).map(e -> e.has("open_issues") || e.has("due_on") ? withCounts(e) : e)
					.sorted(order).collect(Collectors.toList());
		}
	}
}
