package com.selvovo.internal.sync.web.service.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Assume;
import org.osgi.framework.FrameworkUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import com.selvovo.internal.sync.core.persistence.event.SyncEvent;
import com.selvovo.internal.sync.core.service.control.ServerState;
import com.selvovo.internal.sync.core.service.control.ServerStateChangeEvent;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.server.core.web.container.WebContainerManager;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;
import com.selvovo.testsupport.MylynTasksHost;
import com.selvovo.testsupport.Tracker;

/**
 * The web monitor in the running platform: the engine's injector and database behind it, 016's web container serving
 * it over HTTP on a free loopback port, and each job asked for with real requests.
 */
@RunWith(PlatformRunner.class)
public class WebServiceTest {

	private static Injector injector;
	private static WebContainerManager container;
	private static String base;
	/** the session cookie of a sign-in, which the jobs' calls carry */
	private static String signedIn;

	@BeforeClass
	public static void startServer() throws Exception {
		MylynTasksHost.install();
		SyncCore.setInitialized();
		// the web preferences in memory: this platform has no secure-storage password module
		SyncModuleContainer.createParentInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(WebPreferencesManager.class).toInstance(new WebPreferencesManager() {
					private WebPreferences saved = new WebPreferences.WebPreferencesBuilder().build();

					public WebPreferences load() {
						return saved;
					}

					public void save(WebPreferences webPreferences) {
						saved = webPreferences;
					}
				});
			}
		});
		injector = SyncModuleContainer.createSynchronizerInjector(SyncCore.getConfigDirFile(), "synchronizer.xml");
		// the synchronizer is made before its database is started, as in the program
		injector.getInstance(Synchronizer.class);
		injector.getInstance(PersistenceManager.class).start();

		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		container = SyncModuleContainer.getWebContainerManager();
		container.getWebPreferencesManager().save(new WebPreferences.WebPreferencesBuilder().setUsername("admin")
				.setPassword("secret").setProtocol("http").setPort(String.valueOf(port)).setBindIp("127.0.0.1")
				.setHostname("127.0.0.1").setDebug("false").setRestrictReferer("true").setKeystore("")
				.setKeystorePassword("").setKeystoreKeyPassword("").setTruststore("").setTruststorePassword("")
				.setExcludeCiphers("").build());
		container.start();
		base = "http://127.0.0.1:" + port + "/sync/api";
		signedIn = cookie(send(null, "POST", "/user/login", "{\"username\":\"admin\",\"password\":\"secret\"}"), "JSESSIONID");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (container != null) {
			container.stop();
		}
		if (injector != null) {
			injector.getInstance(PersistenceManager.class).stop();
		}
	}

	/**
	 * Job: log in; without it a call is refused. The right password signs the session in and sets the remember-me
	 * cookie, each of which lets the call in; a wrong one or another host's page is refused.
	 */
	@Test
	public void logIn() throws Exception {
		assertEquals(HttpURLConnection.HTTP_FORBIDDEN, send(null, "GET", "/control/status", null).getResponseCode());
		HttpURLConnection ok = send(null, "POST", "/user/login", "{\"username\":\"admin\",\"password\":\"secret\",\"rememberMe\":true}");
		assertEquals(HttpURLConnection.HTTP_OK, ok.getResponseCode());
		assertEquals("true", body(ok));
		assertEquals(HttpURLConnection.HTTP_OK, send(cookie(ok, "JSESSIONID"), "GET", "/control/status", null).getResponseCode());
		assertEquals(HttpURLConnection.HTTP_OK, send(cookie(ok, "remember-me"), "GET", "/control/status", null).getResponseCode());

		HttpURLConnection bad = send(null, "POST", "/user/login", "{\"username\":\"admin\",\"password\":\"wrong\",\"rememberMe\":true}");
		assertEquals("false", body(bad));

		// a page of another host is refused (the referer is restricted)
		HttpURLConnection foreign = (HttpURLConnection) new URL(base + "/user/login").openConnection();
		foreign.setRequestProperty("Referer", "http://other.example/page");
		assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, foreign.getResponseCode());
	}

	/** Job: read the server status, and start, stop, pause and resume it. */
	@Test
	public void controlServer() throws Exception {
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/control/start", null).getResponseCode());
		injector.getInstance(Synchronizer.class).stopAndWait();
		// no licence: the start ends at the licence check
		String status = body(send("GET", "/control/status", null));
		assertTrue(status, status.contains("\"state\":\"STOPPED\""));
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/control/pause", null).getResponseCode());
		assertTrue(injector.getInstance(Synchronizer.class).getSyncJob().isPauseRequested());
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/control/resume", null).getResponseCode());
		assertFalse(injector.getInstance(Synchronizer.class).getSyncJob().isPauseRequested());
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/control/stop", null).getResponseCode());
	}

	/** Job: read the configuration model; create, read and update an integration. */
	@Test
	public void readAndWriteConfiguration() throws Exception {
		String model = body(send("GET", "/config/model", null));
		assertTrue(model, model.startsWith("{"));
		String id = "web-" + System.nanoTime();
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/config/integration/", "{\"id\":\"" + id + "\",\"displayName\":\"First " + id + "\"}").getResponseCode());
		assertTrue(body(send("GET", "/config/integration/" + id, null)).contains("First"));
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/config/integration/" + id, "{\"id\":\"" + id + "\",\"displayName\":\"Second " + id + "\"}").getResponseCode());
		assertTrue(body(send("GET", "/config/integration/" + id, null)).contains("Second"));
		// the id of the body must be the one of the path
		assertEquals(HttpURLConnection.HTTP_INTERNAL_ERROR, send("POST", "/config/integration/" + id, "{\"id\":\"other\",\"displayName\":\"x\"}").getResponseCode());
	}

	/**
	 * Job: read a mapping that has validation problems (its repositories are unknown to the studio), and the model
	 * that holds it: the errors the model keeps beside its XML are left out, so the answer is whole JSON. The empty
	 * scopes the create and update write for its repositories are what the model's schema accepts.
	 */
	@Test
	public void readMappingWithValidationProblems() throws Exception {
		String id = "invalid-" + System.nanoTime();
		String mappingJson = "{\"id\":\"" + id + "\",\"repository\":[{\"id\":\"a\",\"url\":\"http://unknown/a\"},"
				+ "{\"id\":\"b\",\"url\":\"http://unknown/b\"}]}";
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/config/integration/", mappingJson).getResponseCode());
		assertEquals(HttpURLConnection.HTTP_NO_CONTENT, send("POST", "/config/integration/" + id, mappingJson).getResponseCode());
		MultiStatus read = new MultiStatus("test", 0, null, null);
		new TaskSyncModelReader().read(new File(SyncCore.getConfigDirFile(), "synchronizer.xml"), read);
		assertFalse(String.valueOf(read), String.valueOf(read).contains("'scope'"));
		assertNotNull(injector.getInstance(IModelPersistenceService.class).getModel().getTaskMappingById(id).getErrors());
		JsonObject mapping = JsonParser.parseString(body(send("GET", "/config/integration/" + id, null))).getAsJsonObject();
		assertEquals(id, mapping.get("id").getAsString());
		assertTrue(JsonParser.parseString(body(send("GET", "/config/model", null))).isJsonObject());
	}

	/** Job: get, search, read the log of and retry sync items. */
	@Test
	public void workSyncItems() throws Exception {
		String source = "http://a/task/" + System.nanoTime();
		PersistenceManager persistence = injector.getInstance(PersistenceManager.class);
		persistence.getSyncContextPersistenceStore().saveSyncContextModel(new SyncContextModel.Builder()
				.taskMappingId("mapping-1").taskMappingLabel("Mapping 1").startedAndUpdated(new Date(), new Date())
				.status(SyncStateStatus.ERROR).urls(source, source + "/proxy").ids("1", "2").keys("K-1", "P-2")
				.kinds("local", "local").shortSummaries("a", "b").build());
		persistence.getSynchronizationLogStore().saveSynchronizationLog(source, source + "/proxy", "the log text",
				new Timestamp(System.currentTimeMillis()), "ERROR");
		int id = persistence.getSyncContextPersistenceStore().getSyncContext(source).getId();

		String search = body(send("POST", "/item/search", "{\"startIndex\":0,\"maximumResults\":100,\"status\":\"ERROR\"}"));
		assertTrue(search, search.contains(source));
		assertTrue(body(send("GET", "/item/get/" + id, null)).contains("\"sourceKey\":\"K-1\""));
		String handles = body(send("GET", "/item/logHandles/" + id, null));
		String logId = handles.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
		assertTrue(body(send("GET", "/item/log/" + logId, null)).contains("the log text"));
		// no connector of kind "local": nothing is in scope, so nothing is retried
		String retried = body(send("POST", "/item/retryMany", "[" + id + "]"));
		assertTrue(retried, retried.contains("\"wasRetried\":false") && retried.contains("K-1"));
	}

	/** Job: read sync metrics and activity. */
	@Test
	public void readMetrics() throws Exception {
		SyncEvent event = new SyncEvent();
		event.setEventType(SyncEventType.SYNC_COMPLETED);
		event.setTime(new Timestamp(System.currentTimeMillis()));
		String mapping = "metrics-" + System.nanoTime();
		event.setTaskMappingId(mapping);
		injector.getInstance(PersistenceManager.class).getSyncEventStore().storeEvent(event);
		String query = "{\"eventType\":\"SYNC_COMPLETED\",\"taskMappingId\":\"" + mapping + "\",\"timeGranularity\":\"HOUR\",\"startDate\":"
				+ (System.currentTimeMillis() - 3600000L) + ",\"endDate\":" + (System.currentTimeMillis() + 1000L) + "}";
		assertEquals("1", body(send("POST", "/metrics/syncs/total", query)));
		assertTrue(body(send("POST", "/metrics/syncs", query)).contains("\"count\":1"));
		assertTrue(body(send("GET", "/metrics/syncs/hourly/completed", null)).startsWith("["));
		assertTrue(body(send("GET", "/metrics/activity/24", null)).contains("\"hourly\""));
	}

	/** Job: stream the server's events to the browser. */
	@Test
	public void streamEvents() throws Exception {
		// the stream's headers come with its first event: the server's state changes while the client waits for them
		ScheduledExecutorService poster = Executors.newSingleThreadScheduledExecutor();
		poster.scheduleWithFixedDelay(() -> injector.getInstance(EventBus.class).post(
				new ServerStateChangeEvent(ServerState.PAUSED)), 500, 500, TimeUnit.MILLISECONDS);
		try {
			HttpURLConnection events = send("GET", "/events/all", null);
			assertEquals("text/event-stream", events.getHeaderField("Content-Type"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(events.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			assertTrue(line, line.startsWith("data: ") && line.contains("ServerStateChangeEvent") && line.contains("PAUSED"));
			events.disconnect();
		} finally {
			poster.shutdownNow();
		}
	}

	/** Job: list and read the logs and download the error report. */
	@Test
	public void downloadLogs() throws Exception {
		File log = new File(SyncCore.getLogDirFile(), "web-test.log");
		Files.write(log.toPath(), "a line of the log".getBytes(StandardCharsets.UTF_8));
		assertTrue(body(send("GET", "/logs/list", null)).contains("\"name\":\"web-test.log\""));
		assertEquals("a line of the log", body(send("GET", "/logs/log/web-test.log", null)));
		HttpURLConnection all = send("GET", "/logs/all", null);
		assertTrue(all.getHeaderField("Content-Disposition").contains(".zip"));
		assertTrue(zipEntries(all).contains("web-test.log"));
		HttpURLConnection report = send("GET", "/logs/error-report", null);
		assertEquals(HttpURLConnection.HTTP_OK, report.getResponseCode());
		assertTrue(report.getHeaderField("Content-Disposition").contains("error-report-"));
	}

	/** Job: read the general preferences, a repository and a connector's brand image. */
	@Test
	public void readPreferencesRepositoryAndBrandImage() throws Exception {
		assertTrue(body(send("GET", "/preferences/general", null)).contains("\"instanceName\""));

		// the Tasks UI's branding images (a repository's image URL, the brand image) are drawn with SWT
		Assume.assumeTrue(System.getenv("DISPLAY") != null);
		// a repository of the studio, its connector known to the engine; its URL is one encoded segment of the path
		String url = "https://127.0.0.1:8443/webtracker";
		Tracker tracker = new Tracker("webtracker", url);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(tracker);
		TaskRepository repository = new TaskRepository("webtracker", url);
		repository.setRepositoryLabel("Web Tracker");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		injector.getInstance(SyncAdapterManager.class).putSyncAdapter(new SyncAdapter(new RepositoryConnectorAdapter(tracker),
				injector.getInstance(Tasks.class), injector.getInstance(RepositoryAccessManager.class),
				injector.getInstance(SyncTaskJobFactory.class)));
		String json = body(send("GET", "/repository/" + URLEncoder.encode(url, StandardCharsets.UTF_8), null));
		assertTrue(json, json.contains("\"label\":\"Web Tracker\"") && json.contains("\"connectorKind\":\"webtracker\""));
		// a repository whose connector has no sync adapter: its kind stands for the connector's label
		Tracker other = new Tracker("othertracker", "othertracker-1");
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(other);
		TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository("othertracker", "othertracker-1"));
		json = body(send("GET", "/repository/othertracker-1", null));
		assertTrue(json, json.contains("\"connectorKind\":\"othertracker\",\"label\":\"othertracker\""));

		// no sync adapter of that kind: the Tasks UI's branding image, as PNG
		HttpURLConnection image = send("GET", "/repository/kinds/local/brand.png", null);
		assertEquals(HttpURLConnection.HTTP_OK, image.getResponseCode());
		byte[] signature = image.getInputStream().readNBytes(4);
		assertEquals("PNG", new String(signature, 1, 3, StandardCharsets.US_ASCII));
	}

	private static String zipEntries(HttpURLConnection connection) throws Exception {
		StringBuilder names = new StringBuilder();
		try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				names.append(entry.getName()).append(' ');
			}
		}
		return names.toString();
	}

	static HttpURLConnection send(String method, String path, String json) throws Exception {
		return send(signedIn, method, path, json);
	}

	static HttpURLConnection send(String cookie, String method, String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setRequestMethod(method);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.setReadTimeout(60000);
		if (json != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		return connection;
	}

	/** the name=value of the named cookie the answer sets */
	static String cookie(HttpURLConnection connection, String name) {
		for (String header : connection.getHeaderFields().get("Set-Cookie")) {
			if (header.startsWith(name + "=")) {
				return header.split(";")[0];
			}
		}
		throw new AssertionError(name + " not set: " + connection.getHeaderFields());
	}

	static String body(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
