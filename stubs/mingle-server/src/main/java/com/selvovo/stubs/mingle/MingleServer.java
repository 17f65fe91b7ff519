/*
 * Stand-in for a Mingle server (the XML REST API v2 under /api/v2/, as the Mingle connector calls it), for tests on
 * this machine: it listens on a free loopback port, signs users in with Basic authentication and keeps projects,
 * card types, property definitions, team favourites (saved MQL filters), cards, comments, murmurs, attachments and
 * transitions in memory. Cards created through it can be read back, listed in pages, filtered with simple MQL
 * ("Type is Story and Status = Open", "Number=3"), updated and moved through transitions.
 */
package com.selvovo.stubs.mingle;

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
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MingleServer implements AutoCloseable {

	private static final Pattern PROJECT_PATH = Pattern.compile("projects/([^/]+)/(.+)");

	private static final Pattern ATTACHMENT_FILE = Pattern.compile("/projects/([^/]+)/attachments/(\\d+)/(.+)");

	/** A property definition of a project. */
	public static final class Property {
		final String name;

		final String dataType;

		boolean managed;

		boolean transitionOnly;

		String valuesDescription;

		final List<String> values = new ArrayList<>();

		final List<String> cardTypes = new ArrayList<>();

		/** @param dataType "string", "numeric", "user" or "date" */
		public Property(String name, String dataType, String... cardTypes) {
			this.name = name;
			this.dataType = dataType;
			this.cardTypes.addAll(Arrays.asList(cardTypes));
			this.valuesDescription = dataType.equals("user") ? "Team member" : "Any text";
		}

		/** A managed list of the given values. */
		public Property managed(String... allowed) {
			managed = true;
			values.addAll(Arrays.asList(allowed));
			valuesDescription = dataType.equals("numeric") ? "Managed number list" : "Managed text list";
			return this;
		}

		public Property anyNumber() {
			valuesDescription = "Any number";
			return this;
		}

		public Property transitionOnly() {
			transitionOnly = true;
			return this;
		}
	}

	private final class Project {
		final String identifier;

		final String name;

		final List<String> cardTypes = new ArrayList<>();

		final Map<String, Property> properties = new LinkedHashMap<>();

		final Map<String, String> favorites = new LinkedHashMap<>();

		final Map<Long, Map<String, Object>> cards = new TreeMap<>();

		final Map<Integer, Transition> transitions = new TreeMap<>();

		final List<String[]> murmurs = new ArrayList<>();

		long nextNumber = 1;

		Project(String identifier, String name) {
			this.identifier = identifier;
			this.name = name;
		}
	}

	private static final class Transition {
		int id;

		String name;

		String cardType;

		Map<String, String> ifCardHas;

		Map<String, String> sets;

		List<String> required;

		List<String> optional;
	}

	private static final class Attachment {
		long id;

		String fileName;

		byte[] content;
	}

	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final HttpServer server;

	private final String version;

	private final int pageSize;

	private final Map<String, String[]> users = new LinkedHashMap<>();

	private final Map<String, Project> projects = new LinkedHashMap<>();

	private int nextId = 1;

	/**
	 * @param version
	 *            what info.xml reports
	 * @param pageSize
	 *            how many cards a page of cards.xml holds (Mingle's is 25)
	 */
	public MingleServer(String version, int pageSize) throws IOException {
		this.version = version;
		this.pageSize = pageSize;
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

	public synchronized void addUser(String login, String name, String password) {
		users.put(login, new String[] { name, password });
	}

	public synchronized void addProject(String identifier, String name, String... cardTypes) {
		Project project = new Project(identifier, name);
		project.cardTypes.addAll(Arrays.asList(cardTypes));
		projects.put(identifier, project);
	}

	public synchronized void addProperty(String project, Property property) {
		projects.get(project).properties.put(property.name, property);
	}

	/** A team favourite: a saved card list view holding an MQL filter. */
	public synchronized void addFavorite(String project, String name, String mql) {
		projects.get(project).favorites.put(name, mql);
	}

	/**
	 * A transition for cards of the type that hold the given values; it sets the values in {@code sets} and those the
	 * user gives for the required and optional properties.
	 */
	public synchronized int addTransition(String project, String name, String cardType, Map<String, String> ifCardHas,
			Map<String, String> sets, List<String> required, List<String> optional) {
		Transition transition = new Transition();
		transition.id = nextId++;
		transition.name = name;
		transition.cardType = cardType;
		transition.ifCardHas = ifCardHas;
		transition.sets = sets;
		transition.required = required;
		transition.optional = optional;
		projects.get(project).transitions.put(transition.id, transition);
		return transition.id;
	}

	/** A team member's murmur; it belongs to each card it names as #number. */
	public synchronized void murmur(String project, String login, String body) {
		projects.get(project).murmurs.add(new String[] { login, body, now() });
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		byte[] raw = null;
		Map<String, String> headers = new LinkedHashMap<>();
		try {
			synchronized (this) {
				String login = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
				String path = exchange.getRequestURI().getRawPath();
				Matcher file = ATTACHMENT_FILE.matcher(path);
				if (file.matches() && exchange.getRequestMethod().equals("GET")) {
					raw = attachment(project(decode(file.group(1))), Long.parseLong(file.group(2))).content;
					body = null;
				} else if (path.startsWith("/api/v2/")) {
					byte[] request = exchange.getRequestBody().readAllBytes();
					String[] result = dispatch(exchange.getRequestMethod(), path.substring("/api/v2/".length()),
							query(exchange.getRequestURI().getRawQuery()), request,
							exchange.getRequestHeaders().getFirst("Content-Type"), login);
					status = Integer.parseInt(result[0]);
					body = result[1];
					if (result.length > 2) {
						headers.put("Location", uri() + "/api/v2/" + result[2]);
					}
				} else {
					throw new Failure(404, "Not found: " + path);
				}
			}
		} catch (Failure failure) {
			status = failure.status;
			body = "<errors><error>" + escape(failure.getMessage()) + "</error></errors>";
		} catch (RuntimeException e) {
			status = 500;
			body = "<errors><error>" + escape(e.toString()) + "</error></errors>";
		}
		byte[] bytes = raw != null ? raw
				: body == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", raw != null ? "application/octet-stream" : "application/xml; charset=utf-8");
		headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String authenticate(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			throw new Failure(401, "Authentication required");
		}
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())),
				StandardCharsets.UTF_8).split(":", 2);
		String[] user = users.get(credentials[0]);
		if (user == null || credentials.length < 2 || !user[1].equals(credentials[1])) {
			throw new Failure(401, "Incorrect login or password");
		}
		return credentials[0];
	}

	private String[] dispatch(String method, String path, Map<String, String> query, byte[] request,
			String contentType, String login) {
		if (path.equals("info.xml") && method.equals("GET")) {
			return ok("<info><version>" + escape(version) + "</version></info>");
		} else if (path.equals("projects.xml") && method.equals("GET")) {
			return ok("<projects type=\"array\">" + projects.values().stream()
					.map(p -> "<project><name>" + escape(p.name) + "</name><identifier>" + escape(p.identifier)
							+ "</identifier><template type=\"boolean\">false</template></project>")
					.collect(Collectors.joining()) + "</projects>");
		}
		Matcher projectPath = PROJECT_PATH.matcher(path);
		if (!projectPath.matches()) {
			throw new Failure(404, "Not found: " + path);
		}
		Project project = project(decode(projectPath.group(1)));
		String[] rest = projectPath.group(2).split("/");
		if (rest.length == 1 && rest[0].equals("card_types.xml")) {
			return ok("<card_types type=\"array\">" + project.cardTypes.stream()
					.map(type -> "<card_type><name>" + escape(type) + "</name></card_type>")
					.collect(Collectors.joining()) + "</card_types>");
		} else if (rest.length == 1 && rest[0].equals("property_definitions.xml")) {
			return ok("<property_definitions type=\"array\">" + project.properties.values().stream()
					.map(this::definition).collect(Collectors.joining()) + "</property_definitions>");
		} else if (rest.length == 1 && rest[0].equals("favorites.xml")) {
			return ok("<favorites type=\"array\">" + project.favorites.keySet().stream()
					.map(name -> "<favorite><name>" + escape(name) + "</name><favorited_type>CardListView</favorited_type></favorite>")
					.collect(Collectors.joining()) + "</favorites>");
		} else if (rest.length == 1 && rest[0].equals("cards.xml")) {
			if (method.equals("POST")) {
				Map<String, Object> card = new LinkedHashMap<>();
				card.put("number", project.nextNumber);
				card.put("created_on", now());
				card.put("created_by", login);
				card.put("comments", new ArrayList<String[]>());
				card.put("attachments", new ArrayList<Attachment>());
				card.put("properties", new LinkedHashMap<String, String>());
				card.put("version", 0L);
				updateCard(project, card, parse(request), login, true);
				project.cards.put(project.nextNumber, card);
				return new String[] { "201", null, "projects/" + project.identifier + "/cards/" + project.nextNumber++ + ".xml" };
			}
			return ok(listCards(project, query));
		} else if (rest.length == 2 && rest[0].equals("transition_executions") && method.equals("POST")) {
			return ok(execute(project, Integer.parseInt(rest[1].replace(".xml", "")), parse(request), login));
		} else if (rest.length >= 2 && rest[0].equals("cards")) {
			Map<String, Object> card = project.cards.get(Long.parseLong(rest[1].replaceAll("\\.xml$", "")));
			if (card == null) {
				throw new Failure(404, "Couldn't find card " + rest[1]);
			}
			String what = rest.length > 2 ? rest[2] : "";
			if (rest.length == 2 && method.equals("GET")) {
				return ok(cardXml(project, card));
			} else if (rest.length == 2 && method.equals("PUT")) {
				updateCard(project, card, parse(request), login, false);
				return ok(cardXml(project, card));
			} else if (what.equals("comments.xml")) {
				@SuppressWarnings("unchecked")
				List<String[]> comments = (List<String[]>) card.get("comments");
				if (method.equals("POST")) {
					String content = text(parse(request), "content");
					if (content == null || content.isBlank()) {
						throw new Failure(422, "Content can't be blank");
					}
					String[] comment = { login, content, now() };
					comments.add(comment);
					return new String[] { "201", message("comment", "content", "created_by", comment) };
				}
				return ok("<card_comments type=\"array\">"
						+ comments.stream().map(c -> message("comment", "content", "created_by", c)).collect(Collectors.joining())
						+ "</card_comments>");
			} else if (what.equals("murmurs.xml") && method.equals("GET")) {
				Pattern mention = Pattern.compile("#" + card.get("number") + "\\b");
				return ok("<murmurs type=\"array\">" + project.murmurs.stream().filter(m -> mention.matcher(m[1]).find())
						.map(m -> message("murmur", "body", "author", m)).collect(Collectors.joining()) + "</murmurs>");
			} else if (what.equals("transitions.xml") && method.equals("GET")) {
				return ok("<transitions type=\"array\">" + project.transitions.values().stream()
						.filter(t -> applies(t, card)).map(t -> transitionXml(project, t)).collect(Collectors.joining())
						+ "</transitions>");
			} else if (what.equals("attachments.xml")) {
				@SuppressWarnings("unchecked")
				List<Attachment> attachments = (List<Attachment>) card.get("attachments");
				if (method.equals("POST")) {
					Attachment attachment = multipartFile(request, contentType);
					if (attachments.stream().anyMatch(a -> a.fileName.equals(attachment.fileName))) {
						throw new Failure(422, "File name has already been taken");
					}
					attachment.id = nextId++;
					attachments.add(attachment);
					return new String[] { "201", null };
				}
				return ok("<attachments type=\"array\">" + attachments.stream()
						.map(a -> "<attachment><url>" + escape("/projects/" + project.identifier + "/attachments/" + a.id + "/"
								+ a.fileName) + "</url><file_name>" + escape(a.fileName) + "</file_name></attachment>")
						.collect(Collectors.joining()) + "</attachments>");
			} else if (what.equals("attachments") && rest.length == 4 && method.equals("DELETE")) {
				@SuppressWarnings("unchecked")
				List<Attachment> attachments = (List<Attachment>) card.get("attachments");
				String fileName = decode(rest[3]);
				if (!attachments.removeIf(a -> a.fileName.equals(fileName))) {
					throw new Failure(404, "Couldn't find attachment " + fileName);
				}
				return ok(null);
			}
		}
		throw new Failure(404, "Not found: " + path);
	}

	private Project project(String identifier) {
		Project project = projects.get(identifier);
		if (project == null) {
			throw new Failure(404, "Couldn't find project " + identifier);
		}
		return project;
	}

	private static Attachment attachment(Project project, long id) {
		for (Map<String, Object> card : project.cards.values()) {
			@SuppressWarnings("unchecked")
			List<Attachment> attachments = (List<Attachment>) card.get("attachments");
			for (Attachment attachment : attachments) {
				if (attachment.id == id) {
					return attachment;
				}
			}
		}
		throw new Failure(404, "Couldn't find attachment " + id);
	}

	/** Sets the card's fields from a posted card; properties are checked against the project's definitions. */
	@SuppressWarnings("unchecked")
	private void updateCard(Project project, Map<String, Object> card, Element posted, String login, boolean creating) {
		String name = text(posted, "name");
		String type = text(posted, "card_type_name");
		if (creating ? name == null || name.isBlank() : name != null && name.isBlank()) {
			throw new Failure(422, "Name can't be blank");
		}
		if (creating && type == null) {
			throw new Failure(422, "Card type can't be blank");
		}
		if (type != null && !project.cardTypes.contains(type)) {
			throw new Failure(422, "Card type " + type + " does not exist");
		}
		String cardType = type != null ? type : (String) card.get("card_type");
		Map<String, String> values = new LinkedHashMap<>();
		for (Element property : children(child(posted, "properties"), "property")) {
			String propertyName = text(property, "name");
			Property definition = project.properties.get(propertyName);
			if (definition == null || !definition.cardTypes.contains(cardType)) {
				throw new Failure(422, "Card property '" + propertyName + "' is not valid for card type " + cardType);
			}
			if (definition.transitionOnly) {
				throw new Failure(422, propertyName + " is transition only. It can only be changed by a transition");
			}
			values.put(propertyName, check(definition, text(property, "value")));
		}
		if (name != null) {
			card.put("name", name);
		}
		if (child(posted, "description") != null) {
			card.put("description", text(posted, "description"));
		}
		card.put("card_type", cardType);
		((Map<String, String>) card.get("properties")).putAll(values);
		touch(card, login);
	}

	private void touch(Map<String, Object> card, String login) {
		card.put("version", (Long) card.get("version") + 1);
		card.put("modified_on", now());
		card.put("modified_by", login);
	}

	/** The value as stored: "" and null clear it; managed, user and number values must be valid. */
	private String check(Property definition, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		boolean valid = definition.managed ? definition.values.contains(value)
				: definition.dataType.equals("user") ? users.containsKey(value)
				: !definition.valuesDescription.equals("Any number") || value.matches("-?\\d+(\\.\\d+)?");
		if (!valid) {
			throw new Failure(422, definition.name + ": " + value + " is an invalid value");
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private String listCards(Project project, Map<String, String> query) {
		String mql = query.get("filters[mql]");
		String view = query.get("view");
		if (view != null && !view.equals("All")) {
			mql = project.favorites.get(view);
			if (mql == null) {
				throw new Failure(422, "Team favorite " + view + " does not exist");
			}
		}
		String filter = mql;
		// Cards are sorted only by their number, and the order parameter only flips that. Unlike
		// Mingle, which can sort by a named property, the stub ignores any sort parameter.
		Comparator<Map<String, Object>> order = Comparator.comparing(card -> (Long) card.get("number"));
		if (!"ASC".equalsIgnoreCase(query.getOrDefault("order", "ASC"))) {
			order = order.reversed();
		}
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		return "<cards type=\"array\">" + project.cards.values().stream().filter(card -> matches(filter, card))
				.sorted(order).skip((long) (page - 1) * pageSize).limit(pageSize).map(card -> cardXml(project, card))
				.collect(Collectors.joining()) + "</cards>";
	}

	/** Simple MQL: conditions joined by "and", each "Property is value" or "Property = value". */
	@SuppressWarnings("unchecked")
	private boolean matches(String mql, Map<String, Object> card) {
		if (mql == null || mql.isBlank()) {
			return true;
		}
		// The stub understands only conditions joined by "and", each with "is" or "=", and
		// compares them as text without regard to case. Mingle's MQL also has or, not, in and
		// comparisons such as < and >. Here a condition holding another operator gives a 422 for
		// invalid MQL. "A = 1 or B = 2" parses as one condition whose value is "1 or B = 2", so no
		// card matches it.
		for (String condition : mql.split("(?i)\\s+and\\s+")) {
			Matcher matcher = Pattern.compile("(?i)\\s*(.+?)\\s*(?:\\bis\\b|=)\\s*(.+?)\\s*").matcher(condition);
			if (!matcher.matches()) {
				throw new Failure(422, "Invalid MQL: " + mql);
			}
			String property = matcher.group(1).replaceAll("^'|'$", "");
			String value = matcher.group(2).replaceAll("^['\"]|['\"]$", "");
			Object actual = property.equalsIgnoreCase("Type") ? card.get("card_type")
					: property.equalsIgnoreCase("Number") ? String.valueOf(card.get("number"))
					: property.equalsIgnoreCase("Name") ? card.get("name")
					: ((Map<String, String>) card.get("properties")).get(property);
			if (actual == null || !actual.toString().equalsIgnoreCase(value)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean applies(Transition transition, Map<String, Object> card) {
		Map<String, String> properties = (Map<String, String>) card.get("properties");
		return (transition.cardType == null || transition.cardType.equals(card.get("card_type")))
				&& transition.ifCardHas.entrySet().stream()
						.allMatch(e -> e.getValue().equals(properties.get(e.getKey())));
	}

	@SuppressWarnings("unchecked")
	private String execute(Project project, int id, Element execution, String login) {
		Transition transition = project.transitions.get(id);
		if (transition == null) {
			throw new Failure(404, "Couldn't find transition " + id);
		}
		String number = text(execution, "card");
		Map<String, Object> card = number == null ? null : project.cards.get(Long.parseLong(number));
		if (card == null) {
			throw new Failure(422, "Couldn't find card " + number);
		}
		if (!applies(transition, card)) {
			throw new Failure(422, transition.name + " cannot be applied to card #" + number);
		}
		Map<String, String> given = new LinkedHashMap<>();
		for (Element property : children(child(execution, "properties"), "property")) {
			String propertyName = text(property, "name");
			if (!transition.required.contains(propertyName) && !transition.optional.contains(propertyName)) {
				throw new Failure(422, propertyName + " is not set by " + transition.name);
			}
			given.put(propertyName, check(project.properties.get(propertyName), text(property, "value")));
		}
		for (String required : transition.required) {
			if (given.get(required) == null) {
				throw new Failure(422, transition.name + " requires " + required);
			}
		}
		Map<String, String> properties = (Map<String, String>) card.get("properties");
		properties.putAll(transition.sets);
		properties.putAll(given);
		touch(card, login);
		return "<transition_execution><status>completed</status></transition_execution>";
	}

	private String transitionXml(Project project, Transition transition) {
		return "<transition><id type=\"integer\">" + transition.id + "</id><name>" + escape(transition.name)
				+ "</name><user_input_required type=\"array\">" + transition.required.stream()
						.map(name -> definition(project.properties.get(name))).collect(Collectors.joining())
				+ "</user_input_required><user_input_optional type=\"array\">" + transition.optional.stream()
						.map(name -> definition(project.properties.get(name))).collect(Collectors.joining())
				+ "</user_input_optional></transition>";
	}

	private String definition(Property property) {
		return "<property_definition><name>" + escape(property.name) + "</name><data_type>" + property.dataType
				+ "</data_type><is_managed type=\"boolean\">" + property.managed + "</is_managed><transition_only type=\"boolean\">"
				+ property.transitionOnly + "</transition_only><property_values_description>"
				+ escape(property.valuesDescription) + "</property_values_description><card_types type=\"array\">"
				+ property.cardTypes.stream().map(t -> "<card_type><name>" + escape(t) + "</name></card_type>")
						.collect(Collectors.joining())
				+ "</card_types><property_value_details type=\"array\">" + property.values.stream()
						.map(v -> "<property_value><value>" + escape(v) + "</value></property_value>").collect(Collectors.joining())
				+ "</property_value_details></property_definition>";
	}

	@SuppressWarnings("unchecked")
	private String cardXml(Project project, Map<String, Object> card) {
		Map<String, String> values = (Map<String, String>) card.get("properties");
		StringBuilder xml = new StringBuilder("<card>");
		xml.append("<name>").append(escape((String) card.get("name"))).append("</name>");
		xml.append("<description>").append(escape((String) card.get("description"))).append("</description>");
		xml.append("<card_type><name>").append(escape((String) card.get("card_type"))).append("</name></card_type>");
		xml.append("<number type=\"integer\">").append(card.get("number")).append("</number>");
		xml.append("<version type=\"integer\">").append(card.get("version")).append("</version>");
		// The rank is fixed to the card number here. In Mingle the rank follows the order users
		// give cards, so it can differ from the number.
		xml.append("<project_card_rank type=\"integer\">").append(card.get("number")).append("</project_card_rank>");
		xml.append("<created_on type=\"datetime\">").append(card.get("created_on")).append("</created_on>");
		xml.append("<modified_on type=\"datetime\">").append(card.get("modified_on")).append("</modified_on>");
		xml.append(person("created_by", (String) card.get("created_by")));
		xml.append(person("modified_by", (String) card.get("modified_by")));
		xml.append("<properties type=\"array\">");
		for (Property property : project.properties.values()) {
			if (property.cardTypes.contains(card.get("card_type"))) {
				String value = values.get(property.name);
				xml.append("<property><name>").append(escape(property.name)).append("</name>");
				if (value == null) {
					xml.append("<value nil=\"true\"></value>");
				} else if (property.dataType.equals("user")) {
					xml.append(person("value", value));
				} else {
					xml.append("<value>").append(escape(value)).append("</value>");
				}
				xml.append("</property>");
			}
		}
		return xml.append("</properties></card>").toString();
	}

	private String message(String element, String content, String author, String[] message) {
		return "<" + element + "><" + content + ">" + escape(message[1]) + "</" + content + ">" + person(author, message[0])
				+ "<created_at type=\"datetime\">" + message[2] + "</created_at></" + element + ">";
	}

	private String person(String element, String login) {
		return "<" + element + "><name>" + escape(users.get(login)[0]) + "</name><login>" + escape(login) + "</login></"
				+ element + ">";
	}

	private static Attachment multipartFile(byte[] request, String contentType) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
		if (!boundary.find()) {
			throw new Failure(422, "Expected a multipart upload");
		}
		String body = new String(request, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0) {
				continue;
			}
			Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
			if (file.find()) {
				Attachment attachment = new Attachment();
				attachment.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				String content = part.substring(headersEnd + 4, part.length() - 2);
				attachment.content = content.getBytes(StandardCharsets.ISO_8859_1);
				return attachment;
			}
		}
		throw new Failure(422, "No file was uploaded");
	}

	private static Element parse(byte[] request) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		} catch (Exception e) {
			throw new Failure(422, "Malformed XML: " + e.getMessage());
		}
	}

	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return (Element) node;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<>();
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && node.getNodeName().equals(name)) {
					children.add((Element) node);
				}
			}
		}
		return children;
	}

	private static String text(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent();
	}

	private static String[] ok(String body) {
		return new String[] { "200", body };
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static String decode(String value) {
		return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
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

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
