package com.selvovo.internal.server.oslc.adapter.core.service.web.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mortbay.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.core.service.TaskListIndexServiceBean;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterConfiguration;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterWebAppContextProvider;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterWebPlugin;
import com.selvovo.server.core.web.container.WebContainerManager;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;
import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;
import com.selvovo.testsupport.MylynTasksHost;

/**
 * The OSLC adapter's web app served by 016's web container on a free loopback port, over the Tasks UI's task list with
 * one OSLC-enabled repository and query; each job asked for with real requests.
 */
@RunWith(PlatformRunner.class)
public class OslcAdapterWebTest {

	/**
	 * Kept so that stopServer can stop it; it stays null if startServer fails before creating it.
	 */
	private static WebContainerManager container;
	/**
	 * The adapter's live configuration, taken from the web app; allowLocalHost changes its allowed
	 * remote hosts while the server is running.
	 */
	private static OslcAdapterConfiguration configuration;
	private static String base;
	/**
	 * Repository key of the tracker's service provider, which is part of every /cm path the tests
	 * request.
	 */
	private static String provider;

	@BeforeClass
	public static void startServer() throws Exception {
		MylynTasksHost.install();
		OslcTracker tracker = new OslcTracker();
		// Both connectors are registered; tracker is kept in a variable because its put method
		// supplies the task data below.
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new LocalRepositoryConnector());
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(tracker);
		// a connector UI, as every connector of the studio has: the task images come from it
		TasksUiPlugin.addRepositoryConnectorUi(new AbstractRepositoryConnectorUi() {
			public String getConnectorKind() {
				return OslcTracker.KIND;
			}

			public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
				return null;
			}
		});
		TaskRepository repository = new TaskRepository(OslcTracker.KIND, OslcTracker.URL);
		repository.setRepositoryLabel("OSLC Tracker");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		// The repository is enabled only after it is added to the repository manager.
		OslcAdapterUtil.setOslcEnabled(repository, true);
		RepositoryQuery query = new RepositoryQuery(OslcTracker.KIND, "oslc-query");
		query.setRepositoryUrl(OslcTracker.URL);
		query.setSummary("Open");
		TasksUiPlugin.getTaskList().addQuery(query);
		// The query is added to the task list before it is enabled, and the tasks are added to it
		// afterwards.
		OslcAdapterUtil.setOslcEnabled(query, true);
		// the second id is encoded, as some connectors' ids are (RRC's "%5F...", an SDK connector's "...%2F...")
		String[][] tasks = { { "1", "Login fails" }, { "%5F%2F2", "Cart loses items" } };
		// Each task is added to the enabled query and then gets task data built by the tracker,
		// holding its summary, key and description.
		for (String[] idAndSummary : tasks) {
			TaskTask task = new TaskTask(OslcTracker.KIND, OslcTracker.URL, idAndSummary[0]);
			TasksUiPlugin.getTaskList().addTask(task, query);
			TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task,
					tracker.put(repository, idAndSummary[0], idAndSummary[1]), true);
		}
		// An anonymous ServiceProvider with only the repository URL set computes the repository
		// key, so the tests do not hard-code it.
		provider = new ServiceProvider() {
			{
				setRepositoryUrl(OslcTracker.URL);
			}
		}.getRepositoryKey();

		// the adapter is on in oslc.properties (the activator put the sample there)
		File properties = OslcAdapterWebPlugin.getInstance().getOslcConfigFile();
		// Replaces the whole file with the single enabled flag, written in ISO-8859-1, the
		// encoding that java.util.Properties reads from a stream.
		Files.write(properties.toPath(), "oslcAdapter.enabled=true\n".getBytes(StandardCharsets.ISO_8859_1));

		int port;
		// Port 0 asks the system for any free port; the socket is closed at once so the container
		// can bind to that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		container = new WebContainerManager(new WebPreferencesManager() {
			private WebPreferences saved = new WebPreferences.WebPreferencesBuilder().setProtocol("http")
					.setPort(String.valueOf(port)).setBindIp("127.0.0.1").setHostname("127.0.0.1").setDebug("false")
					.setRestrictReferer("false").build();

			public WebPreferences load() {
				return saved;
			}

			public void save(WebPreferences webPreferences) {
				saved = webPreferences;
			}
		});
		// The adapter's provider builds the web app context from the container's configuration.
		WebAppContext app = new OslcAdapterWebAppContextProvider().getWebAppContext(
				container.readWebContainerConfiguration()).getContext();
		// The configuration is read from the app's attributes under the key
		// olscAdapterConfiguration; a key that matches nothing would leave configuration null, and
		// allowLocalHost would then throw.
		configuration = (OslcAdapterConfiguration) app.getAttribute("olscAdapterConfiguration");
		// as the platform's context finder gives the container's thread: Jetty loads its configurations through it
		Thread.currentThread().setContextClassLoader(WebAppContext.class.getClassLoader());
		// Starts the container with this single web app.
		container.start(Collections.singletonList(app));
		// The adapter is reached under /oslc on the chosen port.
		base = "http://127.0.0.1:" + port + "/oslc";

		// the index of OSLC tasks is built after its start delay
		WebApplicationContext spring = WebApplicationContextUtils.getRequiredWebApplicationContext(app.getServletContext());
		// Blocks until the Spring bean has finished indexing, so that searches and task lookups in
		// the tests find both tasks.
		spring.getBean(TaskListIndexServiceBean.class).waitUntilIdle();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// container is null if startServer threw before creating it.
		if (container != null) {
			container.stop();
		}
	}

	/** Job: the OSLC root services document. */
	@Test
	public void rootServices() throws Exception {
		// Asks for RDF/XML; the document must point to the service provider catalog under base.
		HttpURLConnection connection = get("/rootservices", "application/rdf+xml");
		assertEquals(200, connection.getResponseCode());
		String body = body(connection);
		assertTrue(body, body.contains("rdf:resource=\"" + base + "/cm/service_provider_catalog\""));
	}

	/** Job: issue an OAuth consumer key. */
	@Test
	public void consumerKey() throws Exception {
		HttpURLConnection connection = request("POST", "/consumerkey", "application/json");
		String body = body(connection);
		// The whole reply must be a JSON object with a single key value of 32 lowercase hex
		// digits, followed only by optional whitespace.
		assertTrue(body, body.matches("\\{\"key\":\"[0-9a-f]{32}\"\\}\\s*"));
	}

	/** Job: the catalog of service providers (OSLC-enabled repositories), and one provider. */
	@Test
	public void serviceProviderCatalogAndProvider() throws Exception {
		allowLocalHost(true);
		String catalog = body(get("/cm/service_provider_catalog", "application/rdf+xml"));
		assertTrue(catalog, catalog.contains("rdf:about=\"" + base + "/cm/service_provider/" + provider + "\""));
		assertTrue(catalog, catalog.contains("OSLC Tracker"));
		String serviceProvider = body(get("/cm/service_provider/" + provider, "application/rdf+xml"));
		assertTrue(serviceProvider, serviceProvider.contains(base + "/cm/selectionservice/" + provider));
		// An unknown provider key gives 404; the status is read directly because body fails on
		// anything but 200.
		assertEquals(404, get("/cm/service_provider/00", "application/rdf+xml").getResponseCode());
	}

	/** Job: the selection page, and its search. */
	@Test
	public void selectionPageAndSearch() throws Exception {
		allowLocalHost(true);
		String page = body(get("/cm/selectionservice/" + provider, "text/html"));
		assertTrue(page, page.contains("<title>OSLC Tracker</title>"));
		// A search result names the task by key and summary, so id 1 appears as OT-1: Login fails,
		// and it links to /cm/task/<provider>/1.
		String found = body(get("/cm/selectionservice/" + provider + "/search?terms=login", "application/json"));
		assertTrue(found, found.contains("\"title\":\"OT-1: Login fails\""));
		assertTrue(found, found.contains(base + "/cm/task/" + provider + "/1"));
		String none = body(get("/cm/selectionservice/" + provider + "/search?terms=printer", "application/json"));
		// printer matches neither summary nor description, so the results array is empty.
		assertEquals("{\"oslc_cm:results\":[]}", none.trim());
	}

	/** Job: a change request as RDF/XML (also one whose id is encoded), as JSON, and for a browser (sent on to the task's page). */
	@Test
	public void changeRequestAsRdfJsonAndHtml() throws Exception {
		allowLocalHost(true);
		String rdf = body(get("/cm/task/" + provider + "/1", "application/rdf+xml"));
		assertTrue(rdf, rdf.contains("<dcterms:title>Login fails</dcterms:title>"));
		// The stored id %5F%2F2 appears in the path with each % escaped as %25, giving
		// %255F%252F2, and the about URI in the reply must keep that escaped form.
		String encoded = body(get("/cm/task/" + provider + "/%255F%252F2", "application/rdf+xml"));
		assertTrue(encoded, encoded.contains("rdf:about=\"" + base + "/cm/task/" + provider + "/%255F%252F2\""));
		// With the JSON media type the identifier is the task key OT-1, which OslcTracker.put
		// builds from id 1.
		String json = body(get("/cm/task/" + provider + "/1", "application/x-oslc-cm-change-request+json"));
		assertTrue(json, json.contains("\"dcterms:identifier\":\"OT-1\""));
		HttpURLConnection html = get("/cm/task/" + provider + "/1", "text/html");
		// Must be set before getResponseCode, which sends the request, so that the 302 and its
		// Location header are seen instead of the page it points to.
		html.setInstanceFollowRedirects(false);
		assertEquals(302, html.getResponseCode());
		assertEquals(OslcTracker.URL + "/1", html.getHeaderField("Location"));
	}

	/** Job: the preview of a change request. */
	@Test
	public void preview() throws Exception {
		allowLocalHost(true);
		String large = body(get("/cm/task/" + provider + "/1/preview?size=large", "text/html"));
		assertTrue(large, large.contains("Login fails"));
		// The description, which OslcTracker.put builds as about plus the summary, also appears on
		// the large preview.
		assertTrue(large, large.contains("about Login fails"));
	}

	/** Job: a task's icon and its priority icon. */
	@Test
	public void taskAndPriorityIcons() throws Exception {
		allowLocalHost(true);
		// Both icon paths take <provider>/<id>.png and must reply with PNG bytes.
		for (String icon : new String[] { "/cm/task_icon/", "/cm/priority_icon/" }) {
			HttpURLConnection connection = get(icon + provider + "/1.png", "image/png");
			assertEquals(200, connection.getResponseCode());
			assertEquals("image/png", connection.getContentType());
			byte[] png = read(connection);
			// Bytes 1 to 3 of a PNG signature are the letters P, N and G, and more than the 8-byte
			// signature must have arrived.
			assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
		}
	}

	/** Job: an unauthenticated request is refused; an allowed host, and a user of a repository, are let in. */
	@Test
	public void unauthenticatedRefusedAllowedHostLetIn() throws Exception {
		// With no allowed host, a request that carries no session is refused with 403.
		allowLocalHost(false);
		assertEquals(403, get("/cm/service_provider_catalog", "application/rdf+xml").getResponseCode());

		// Logs in with the tracker's one user as a form body; setDoOutput must come before
		// getOutputStream, and redirects stay off so that the 302 itself is read.
		HttpURLConnection login = request("POST", "/login", "text/html");
		login.setInstanceFollowRedirects(false);
		login.setDoOutput(true);
		login.getOutputStream().write("username=ann&password=secret".getBytes(StandardCharsets.UTF_8));
		assertEquals(302, login.getResponseCode());
		// Keeps only the name=value part of the cookie, before the first semicolon: a header such
		// as name=value; Path=/ becomes name=value.
		String session = login.getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection asAnn = get("/cm/service_provider_catalog", "application/rdf+xml");
		asAnn.setRequestProperty("Cookie", session);
		assertEquals(200, asAnn.getResponseCode());

		// configuration is shared, so the allowed host is restored for the tests that run after
		// this one.
		allowLocalHost(true);
		assertEquals(200, get("/cm/service_provider_catalog", "application/rdf+xml").getResponseCode());
	}

	private static void allowLocalHost(boolean allowed) {
		configuration.setAllowedRemoteHosts(allowed ? Collections.singletonList("127.0.0.1") : Collections.<String> emptyList());
	}

	private static HttpURLConnection get(String path, String accept) throws IOException {
		return request("GET", path, accept);
	}

	/**
	 * Only prepares the connection; nothing is sent until a response or stream method is called,
	 * so callers can still change redirects, output or headers.
	 */
	private static HttpURLConnection request(String method, String path, String accept) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Accept", accept);
		return connection;
	}

	/**
	 * Fails the test unless the status is 200, then decodes the body as UTF-8.
	 */
	private static String body(HttpURLConnection connection) throws IOException {
		assertEquals(200, connection.getResponseCode());
		return new String(read(connection), StandardCharsets.UTF_8);
	}

	/**
	 * Reads the whole stream, and try-with-resources closes it even when the read fails.
	 */
	private static byte[] read(HttpURLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
