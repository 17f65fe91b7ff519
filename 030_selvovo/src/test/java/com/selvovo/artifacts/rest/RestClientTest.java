/*
 * Tests RestClient against a NotesServer that is started before each test and closed after it.
 * Repositories are built by ProbeConnector from the server URI and the notes user.
 * ProbeConnector.run supplies an injector, and the client is taken from it inside the callback.
 * The tests cover CRUD through a proxy under throttling, paged reads, multipart upload and
 * streamed download, and the mapping of 401 and 503 answers to connector exceptions.
 */
package com.selvovo.artifacts.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ApiLimitExceededException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.rest.testing.ProbeConnector;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RestClientTest {

	private NotesServer server;

	@Before
	public void startServer() throws Exception {
		server = new NotesServer();
	}

	@After
	public void stopServer() {
		server.close();
	}

	private ArtifactRepository repository(String password) {
		// The password is a parameter so one test can supply a wrong one.
		return ProbeConnector.repository(server.uri(), NotesServer.USER, password).create();
	}

	@Test
	public void sendsRequestsWithAuthenticationProxyAndThrottling() {
		// the location's host is reached only through the proxy, and at most 5 requests a second go out
		ArtifactRepository repository = ProbeConnector
				.repository(URI.create("http://notes.test"), NotesServer.USER, NotesServer.PASSWORD)
				.setAttribute(ProbeConnector.RepositorySchema.PROXY, ProxySettings.create(server.uri()))
				.setAttribute(ProbeConnector.RepositorySchema.THROTTLING, ThrottlingSettings.create(300)).create();
		long start = System.nanoTime();
		ProbeConnector.run(repository, injector -> {
			RestClient client = injector.getInstance(RestClient.class);
			// The server answers a POST with the new id as plain text, and that id builds the
			// following paths.
			String id = client.doPost("/notes", String.class, "first");
			assertEquals("first", client.doGet("/notes/" + id, String.class));
			assertEquals("second", client.doPut("/notes/" + id, String.class, "second"));
			assertEquals("second, more", client.doPatch("/notes/" + id, String.class, ", more"));
			// DELETE is answered 204 with no body, read here as Void.
			client.createDelete("/notes/" + id).execute(Void.class);
			try {
				client.doGet("/notes/" + id, String.class);
				fail("deleted note was read");
			} catch (ConnectorException e) {
				// A 404 answer is expected to surface as a ConnectorException whose message
				// contains "HTTP 404".
				assertTrue(e.getMessage(), e.getMessage().contains("HTTP 404"));
			}
		});
		long millis = (System.nanoTime() - start) / 1_000_000;
		// Six requests: post, get, put, patch, delete and the failing get. Each was sent with an
		// absolute URI, so each counts as proxied.
		assertEquals(6, server.requests.get());
		assertEquals(6, server.proxied.get());
		// At 5 a second, six requests have five gaps of 200 ms, about 1000 ms. The 900 ms bound
		// leaves room for timing jitter.
		assertTrue("6 requests at 5 a second took " + millis + " ms", millis >= 900);
	}

	@Test
	public void readsPagedResults() {
		ProbeConnector.run(repository(NotesServer.PASSWORD), injector -> {
			RestClient client = injector.getInstance(RestClient.class);
			for (String note : new String[] { "a", "b", "c", "d", "e" }) {
				client.doPost("/notes", String.class, note);
			}
			// Each page's body is one list element. The strategy follows X-Next-Page and keeps
			// size 2, giving "a\nb", "c\nd" and "e" for five notes.
			List<String> pages = client.doGetPaged("/notes?page=1&size=2", String.class, new PaginationStrategy<String>() {
				@Override
				public boolean hasMorePages(String url, RestResponse<String> response) {
					return response.getHeader("X-Next-Page") != null;
				}

				@Override
				public String getNextPagePath(String url, RestResponse<String> response) {
					return "/notes?page=" + response.getHeader("X-Next-Page") + "&size=2";
				}
			});
			assertEquals(List.of("a\nb", "c\nd", "e"), pages);
		});
	}

	@Test
	public void uploadsMultipartAndDownloadsAsStream() {
		ProbeConnector.run(repository(NotesServer.PASSWORD), injector -> {
			RestClient client = injector.getInstance(RestClient.class);
			String id = client.doPost("/notes", String.class, "with attachment");
			// A plain field and a file part: the server stores the first under its form name and
			// the second under its file name.
			StreamingMultipartPayload upload = StreamingMultipartPayload.create();
			upload.addPart("comment", "first draft");
			upload.addPart("file", "plan.txt", source("step 1\nstep 2"), "text/plain");
			client.doPost("/notes/" + id + "/attachments", String.class, upload);
			// the multipart content type goes out without a charset parameter
			assertTrue(server.uploadContentType, server.uploadContentType.matches("multipart/form-data; boundary=[^;]+"));
			assertEquals("first draft", server.attachments.get(id + "/comment"));

			ByteArrayOutputStream download = new ByteArrayOutputStream();
			// The body is written straight into the sink's stream rather than returned as a value.
			client.createGet("/notes/" + id + "/attachments/plan.txt").executeStreamInto(new ContentSink() {
				@Override
				public OutputStream openStream() {
					return download;
				}
			});
			assertEquals("step 1\nstep 2", download.toString(StandardCharsets.UTF_8));
		});
	}

	private static ContentSource source(String content) {
		// Each openStream call returns a new stream over the same bytes, so the content can be
		// read more than once.
		return new ContentSource() {
			@Override
			public InputStream openStream() {
				return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	@Test
	public void mapsHttpErrorsToConnectorExceptions() {
		// The server answers a wrong password with 401, which is expected to map to
		// AuthenticationFailedException.
		ProbeConnector.run(repository("wrong"), injector -> {
			try {
				injector.getInstance(RestClient.class).doPost("/notes", String.class, "x");
				fail("a wrong password was let in");
			} catch (AuthenticationFailedException expected) {
			}
		});
		// While this is set the server answers 503 before routing, so note 1 need not exist. The
		// Retry-After value of 7 should come back as a delay of 7 seconds.
		server.maintenanceRetryAfter = "7";
		ProbeConnector.run(repository(NotesServer.PASSWORD), injector -> {
			try {
				injector.getInstance(RestClient.class).doGet("/notes/1", String.class);
				fail("a server in maintenance answered");
			} catch (ApiLimitExceededException e) {
				assertEquals(7, e.getRetryDelayInSeconds());
			}
		});
	}
}
