/*
 * Base for the HTTP tests. Each test gets a fresh ExampleJiraHost with two users and the project
 * DEMO, and the helpers send requests with Basic authentication and collect the status, headers
 * and body into a Reply. Subclasses pass either paths relative to base or full URLs, such as
 * preview links.
 */
package com.ibm.oslc.cm.adaptor.jira;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import com.ibm.oslc.cm.adaptor.jira.example.ExampleJiraHost;

/** Starts the example Jira host on a free loopback port, with user "alice" in project DEMO. */
public abstract class HostTestBase {
	protected ExampleJiraHost host;
	protected String base;

	@Before
	public void startHost() throws Exception {
		// Port 0 lets the host pick a free port. base is read back afterwards, so tests never
		// hard-code a port.
		host = new ExampleJiraHost(0);
		base = host.getRestBase();
		host.addUser("alice", "secret", false);
		// root is added with the last argument set to true. The tests use root for the calls that
		// only an administrator may make.
		host.addUser("root", "rootpw", true);
		host.addProject("DEMO", "Demo", "alice");
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	protected static class Reply {
		public int status;
		public String body;
		public Map<String, java.util.List<String>> headers;

		/**
		 * Compares names case-insensitively, because HttpURLConnection keeps header names as the
		 * server sent them. The status line's null key never matches, and only the first value of
		 * a matching header is returned.
		 */
		public String header(String name) {
			for (Map.Entry<String, java.util.List<String>> e : headers.entrySet()) {
				if (name.equalsIgnoreCase(e.getKey())) return e.getValue().get(0);
			}
			return null;
		}
	}

	/** Sends a request; user null for none; contentType/body null for none. */
	protected Reply send(String method, String url, String user, String accept, String contentType, String body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : base + url).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if (user != null) {
			// Picks the matching test password for alice or root; any other name sends "wrong",
			// which matches neither account.
			String pw = user.equals("alice") ? "secret" : user.equals("root") ? "rootpw" : "wrong";
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + pw).getBytes(StandardCharsets.UTF_8)));
		}
		if (accept != null) c.setRequestProperty("Accept", accept);
		// Extra headers come in name, value pairs. The i + 1 bound ignores a trailing name that
		// has no value.
		for (int i = 0; i + 1 < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null) {
			c.setDoOutput(true);
			// Content-Type is set only when there is a body, so GET requests carry none.
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		Reply r = new Reply();
		r.status = c.getResponseCode();
		r.headers = c.getHeaderFields();
		// For statuses of 400 and above the body is on the error stream, and getInputStream would
		// throw. The error stream can be null, which leaves the body as an empty string.
		InputStream in = r.status < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
			in.close();
		}
		r.body = bytes.toString("UTF-8");
		return r;
	}

	protected Reply get(String url, String user, String accept) throws Exception {
		// Plain GET with no body and no content type.
		return send("GET", url, user, accept, null, null);
	}
}
