// Stand-in for a Jazz server (JTS with a CCM application) that the OSLC adaptor talks to: it serves
// root services, registers OAuth consumers (approved by its admin), runs an OAuth 1.0a provider and
// keeps change requests whose back-links the adaptor adds and removes. All state is in memory.
package com.selvovo.stubs.jazz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.SimpleOAuthValidator;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JazzServer {
	/** A change request of the CCM application and the back-links it holds (link property URI, target). */
	public static class WorkItem {
		public final String id;
		public final String title;
		public final List<String[]> links = new ArrayList<String[]>();

		WorkItem(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	private final HttpServer server;
	private final String base;
	private final Map<String, OAuthConsumer> consumers = new LinkedHashMap<String, OAuthConsumer>();
	private final Map<String, Boolean> approved = new HashMap<String, Boolean>();
	private final Map<String, OAuthAccessor> tokens = new HashMap<String, OAuthAccessor>();
	private final Map<String, WorkItem> workItems = new LinkedHashMap<String, WorkItem>();

	public JazzServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/jts/";
		server.createContext("/jts/", this::handle);
		server.start();
	}

	public String getRootServicesUrl() { return base + "rootservices"; }
	public String getBase() { return base; }

	public void stop() {
		server.stop(0);
	}

	/** The admin's approval of a registered consumer key. */
	public synchronized void approveConsumer(String key) {
		if (consumers.containsKey(key)) approved.put(key, Boolean.TRUE);
	}

	public synchronized List<String> getConsumerKeys() {
		return new ArrayList<String>(consumers.keySet());
	}

	/** The user's grant of a request token (what the authorize page does after login). */
	public synchronized void authorizeToken(String requestToken, String user) {
		OAuthAccessor a = tokens.get(requestToken);
		if (a != null) {
			a.setProperty("authorized", Boolean.TRUE);
			a.setProperty("user", user);
		}
	}

	public synchronized WorkItem addWorkItem(String title) {
		WorkItem w = new WorkItem(String.valueOf(workItems.size() + 1), title);
		workItems.put(w.id, w);
		return w;
	}

	public String workItemUrl(WorkItem w) {
		return base + "resource/itemName/WorkItem/" + w.id;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/jts/".length());
			String method = ex.getRequestMethod();
			if (path.equals("rootservices")) {
				reply(ex, 200, "application/rdf+xml", rootServices());
			} else if (path.equals("oauth-request-consumer") && method.equals("POST")) {
				registerConsumer(ex);
			} else if (path.equals("oauth-request-token")) {
				requestToken(ex);
			} else if (path.equals("oauth-authorize")) {
				// The authorize page only shows this text and never logs a user in or grants
				// anything. A grant comes only from authorizeToken, whereas a Jazz server's
				// authorize page has the user log in and approve the token there.
				reply(ex, 200, "text/html", "<html><body>Log in to grant access</body></html>");
			} else if (path.equals("oauth-access-token")) {
				accessToken(ex);
			} else if (path.startsWith("resource/itemName/WorkItem/")) {
				workItem(ex, path.substring("resource/itemName/WorkItem/".length()));
			} else {
				reply(ex, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/**
	 * handle has no branch for the approval module and friends URLs advertised here, so requesting
	 * them gives 404. Consumers are approved only through approveConsumer, not through the admin
	 * page a Jazz server serves at that URL.
	 */
	private String rootServices() {
		return "<?xml version=\"1.0\"?>\n<rdf:Description rdf:about=\"" + base + "rootservices\""
				+ " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dc=\"http://purl.org/dc/terms/\""
				+ " xmlns:jfs=\"http://jazz.net/xmlns/prod/jazz/jfs/1.0/\" xmlns:jd=\"http://jazz.net/xmlns/prod/jazz/discovery/1.0/\">\n"
				+ "<dc:title>Jazz Team Server</dc:title>\n"
				+ "<jfs:oauthRealmName>Jazz</jfs:oauthRealmName>\n"
				+ "<jfs:oauthDomain>" + base + "</jfs:oauthDomain>\n"
				+ "<jfs:oauthRequestConsumerKeyUrl rdf:resource=\"" + base + "oauth-request-consumer\"/>\n"
				+ "<jfs:oauthApprovalModuleUrl rdf:resource=\"" + base + "_ajax-modules/com.ibm.team.repository.AuthorizeOAuth\"/>\n"
				+ "<jfs:oauthRequestTokenUrl rdf:resource=\"" + base + "oauth-request-token\"/>\n"
				+ "<jfs:oauthUserAuthorizationUrl rdf:resource=\"" + base + "oauth-authorize\"/>\n"
				+ "<jfs:oauthAccessTokenUrl rdf:resource=\"" + base + "oauth-access-token\"/>\n"
				+ "<jd:friends rdf:resource=\"" + base + "friends\"/>\n"
				+ "</rdf:Description>\n";
	}

	private synchronized void registerConsumer(HttpExchange ex) throws IOException {
		String body = body(ex);
		String name = jsonString(body, "name");
		String secret = jsonString(body, "secret");
		if (name == null || secret == null) {
			reply(ex, 400, "text/plain", "name and secret are required");
			return;
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		OAuthConsumer consumer = new OAuthConsumer(null, key, secret, null);
		consumer.setProperty("name", name);
		consumers.put(key, consumer);
		approved.put(key, Boolean.FALSE);
		reply(ex, 200, "application/json", "{\"key\":\"" + key + "\"}");
	}

	private synchronized OAuthMessage validated(HttpExchange ex, OAuthAccessor[] accessorOut, boolean needToken) throws Exception {
		OAuthMessage message = message(ex);
		OAuthConsumer consumer = consumers.get(message.getConsumerKey());
		if (consumer == null || !Boolean.TRUE.equals(approved.get(consumer.consumerKey))) return null;
		OAuthAccessor accessor = new OAuthAccessor(consumer);
		if (needToken) {
			accessor = tokens.get(message.getToken());
			if (accessor == null) return null;
		}
		new SimpleOAuthValidator().validateMessage(message, accessor);
		accessorOut[0] = accessor;
		return message;
	}

	private void requestToken(HttpExchange ex) throws Exception {
		OAuthAccessor[] a = new OAuthAccessor[1];
		synchronized (this) {
			if (validated(ex, a, false) == null) {
				reply(ex, 401, "text/plain", "oauth_problem=consumer_key_refused");
				return;
			}
			a[0].requestToken = UUID.randomUUID().toString();
			a[0].tokenSecret = UUID.randomUUID().toString();
			tokens.put(a[0].requestToken, a[0]);
		}
		reply(ex, 200, "application/x-www-form-urlencoded",
				OAuth.formEncode(OAuth.newList("oauth_token", a[0].requestToken, "oauth_token_secret", a[0].tokenSecret, "oauth_callback_confirmed", "true")));
	}

	private void accessToken(HttpExchange ex) throws Exception {
		OAuthAccessor[] a = new OAuthAccessor[1];
		synchronized (this) {
			// No oauth_verifier is issued or checked here. A request token counts as granted once
			// authorizeToken has set its authorized property, whereas OAuth 1.0a requires the
			// verifier at the access-token step.
			if (validated(ex, a, true) == null || !Boolean.TRUE.equals(a[0].getProperty("authorized"))) {
				reply(ex, 401, "text/plain", "oauth_problem=permission_denied");
				return;
			}
			tokens.remove(a[0].requestToken);
			a[0].requestToken = null;
			a[0].accessToken = UUID.randomUUID().toString();
			a[0].tokenSecret = UUID.randomUUID().toString();
			tokens.put(a[0].accessToken, a[0]);
		}
		reply(ex, 200, "application/x-www-form-urlencoded",
				OAuth.formEncode(OAuth.newList("oauth_token", a[0].accessToken, "oauth_token_secret", a[0].tokenSecret)));
	}

	private void workItem(HttpExchange ex, String id) throws Exception {
		OAuthAccessor[] a = new OAuthAccessor[1];
		WorkItem w;
		synchronized (this) {
			if (validated(ex, a, true) == null || a[0].accessToken == null) {
				reply(ex, 401, "text/plain", "oauth_problem=token_rejected");
				return;
			}
			w = workItems.get(id);
			if (w == null) {
				reply(ex, 404, "text/plain", "No work item " + id);
				return;
			}
			if (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
				// the new state of the work item: its links are the statements pointing at other resources
				Model model = ModelFactory.createDefaultModel();
				// Only the link list is taken from the body. The title and other literal values in
				// it are left unchanged, whereas a Jazz PUT also updates them.
				model.read(new java.io.StringReader(body(ex)), workItemUrl(w));
				w.links.clear();
				for (Statement st : model.listStatements(model.getResource(workItemUrl(w)), null, (RDFNode) null).toList()) {
					if (st.getObject().isURIResource() && !st.getPredicate().equals(RDF.type)) {
						w.links.add(new String[] { st.getPredicate().getURI(), st.getObject().asResource().getURI() });
					}
				}
				reply(ex, 200, "text/plain", "");
				return;
			}
		}
		StringBuilder links = new StringBuilder();
		for (String[] l : w.links) {
			int split = Math.max(l[0].lastIndexOf('#'), l[0].lastIndexOf('/')) + 1;
			links.append("<l:").append(l[0].substring(split)).append(" xmlns:l=\"").append(l[0], 0, split)
					.append("\" rdf:resource=\"").append(l[1]).append("\"/>");
		}
		reply(ex, 200, "application/rdf+xml", "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
				+ " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:oslc=\"http://open-services.net/ns/core#\""
				+ " xmlns:oslc_cm=\"http://open-services.net/ns/cm#\" xmlns:calm=\"http://jazz.net/xmlns/prod/jazz/calm/1.0/\">"
				+ "<oslc_cm:ChangeRequest rdf:about=\"" + workItemUrl(w) + "\"><dcterms:title>" + w.title + "</dcterms:title>"
				+ "<dcterms:identifier>" + w.id + "</dcterms:identifier><oslc:shortId>" + w.id + "</oslc:shortId>" + links
				+ "</oslc_cm:ChangeRequest></rdf:RDF>");
	}

	private static OAuthMessage message(HttpExchange ex) throws IOException {
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
		List<OAuth.Parameter> params = new ArrayList<OAuth.Parameter>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) params.addAll(decodeForm(query));
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			for (OAuth.Parameter p : OAuthMessage.decodeAuthorization(auth)) {
				if (!"realm".equalsIgnoreCase(p.getKey())) params.add(p);
			}
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.addAll(decodeForm(body(ex)));
		return new OAuthMessage(ex.getRequestMethod(), url, params);
	}

	private static List<OAuth.Parameter> decodeForm(String form) throws IOException {
		List<OAuth.Parameter> ret = new ArrayList<OAuth.Parameter>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			ret.add(new OAuth.Parameter(k, v));
		}
		return ret;
	}

	private static String jsonString(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** The bodies read, by exchange (an exchange's attributes are its context's, shared by all). */
	private static final Map<HttpExchange, String> BODIES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<HttpExchange, String>());

	private static String body(HttpExchange ex) throws IOException {
		String cached = BODIES.get(ex);
		if (cached != null) return cached;
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		String s = out.toString("UTF-8");
		BODIES.put(ex, s);
		return s;
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}
}
