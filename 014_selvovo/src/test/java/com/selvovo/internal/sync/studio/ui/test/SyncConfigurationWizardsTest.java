package com.selvovo.internal.sync.studio.ui.test;

import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.field;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.next;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.pageName;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.pressDialogButton;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.ui;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.waitForWizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.connector.atlassian.jira.JiraConnector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;
import com.selvovo.internal.artifacts.bridge.serialization.RepositoryQuerySerializer;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.BrandedSyncAdapter;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.QueryPart;
import com.selvovo.stubs.github.GithubServer;
import com.selvovo.stubs.jira.rest.JiraRestStandIn;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.testsupport.Controls;
import com.selvovo.testsupport.Keytool;

/**
 * Creating a sync configuration through the studio's wizards, on SDK connectors as Mylyn reaches them through the
 * bridge (their repository settings pages from the bridge's connector UI): the Jira and GitHub connectors over their
 * servers' stand-ins (HTTPS, with a certificate this JVM trusts) for the quick start, the in-memory test connector for
 * the template wizard.
 */
@RunWith(PlatformRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class SyncConfigurationWizardsTest {

	private static final String URL = "http://localhost/memory";

	/** A fresh workspace's configuration (the engine's sample file) with a template of the memory connector added. */
	static final String MODEL = sample().replaceFirst("<job ",
			"<task-mapping id=\"tmpl\" display-name=\"Memory template\" template=\"true\">" + repository("a")
					+ repository("b") + "</task-mapping><job ");

	private static String sample() {
		try (InputStream in = SyncCore.class.getResourceAsStream("/sample-data/synchronizer.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String repository(String id) {
		return "<repository id=\"" + id + "\" connector-kind=\"" + MemoryConnector.KIND
				+ "\" auto-comment-user=\"tester\" sync-incoming-comments=\"false\" proxy-creation-trigger=\"all\""
				+ " comment-content-type=\"text/plain\">"
				+ "<source mode=\"queries\"><query name=\"initialization\" value=\"All\"/>"
				+ "<query name=\"changes\" value=\"All\"/></source></repository>";
	}

	private static JiraRestStandIn jira;

	private static GithubServer github;

	@BeforeClass
	public static void start() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		SSLContext ssl = trustedServerCertificate();
		jira = new JiraRestStandIn(ssl, false);
		jira.addUser("alice", "secret", "Alice Able", "alice@example.org");
		jira.addProject("DEMO", "Demo");
		jira.addIssueType("Bug");
		post(jira.getUrl() + "/rest/api/2/issue", "alice:secret",
				"{\"fields\":{\"project\":{\"key\":\"DEMO\"},\"issuetype\":{\"name\":\"Bug\"},\"summary\":\"Login fails\"}}");
		github = new GithubServer(100, "3.4.1", ssl);
		github.addUser("octocat", "Mona Lisa", "mona@example.org", "secret");
		github.addRepository("octo/widgets", "octocat");
		post(github.uri() + "/repos/octo/widgets/issues", "octocat:secret", "{\"title\":\"Crash on save\"}");
		StudioFixture.addMemoryConnector();
		StudioFixture.startInPerspective(MODEL);
	}

	@AfterClass
	public static void close() throws Exception {
		StudioFixture.stop();
		if (jira != null) {
			jira.close();
			github.close();
		}
	}

	/**
	 * The stand-ins' certificate (for 127.0.0.1), made with the JDK's keytool; this JVM trusts it as the user's
	 * platform trusts a server's.
	 */
	private static SSLContext trustedServerCertificate() throws Exception {
		Path dir = Files.createTempDirectory("servers-tls");
		Keytool.run(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext",
				"SAN=ip:127.0.0.1", "-keystore", "server.p12");
		Keytool.run(dir, "-exportcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.cer");
		Keytool.run(dir, "-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-keystore", "trust.p12");
		System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	/** An issue filed on a server, as its users do in its own UI. */
	private static void post(String url, String credentials, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(HttpURLConnection.HTTP_CREATED, connection.getResponseCode());
	}

	/**
	 * Job: create a sync configuration with the quick start (New Mapping) between Jira and GitHub: both repositories
	 * added from the connectors' settings pages (Jira's first with a wrong password, which the connector refuses), on
	 * each one's scope page a query made with New Query for initialization and changes (its issue gives the schema and
	 * a sample task), the issue type and proxies kept in the database; Finish writes the new mapping with both
	 * repositories, their queries and the summary mapping to synchronizer.xml and opens it; the file validates.
	 */
	@Test
	public void quickStartCreatesSyncConfiguration() throws Exception {
		WizardDialog dialog = openQuickStart("Bugs Jira GitHub", JiraConnector.KIND, "com.selvovo.connector.github.issues");
		next(dialog, "BridgeRepositorySettingsPage");
		fillSettings(dialog, jira.getUrl(), "alice", "wrong");
		pressDialogButton(dialog, "Next >");
		for (int i = 0; i < 100 && ui(() -> dialog.getCurrentPage().getErrorMessage()) == null; i++) {
			Thread.sleep(100);
		}
		String refused = ui(() -> dialog.getCurrentPage().getErrorMessage());
		assertTrue(refused, refused.contains("credentials were not accepted by the server"));
		fillSettings(dialog, jira.getUrl(), "alice", "secret");
		next(dialog, "BridgeRepositorySettingsPage");
		fillSettings(dialog, github.uri().toString(), "octocat", "secret");
		next(dialog, "QueryScopePage");
		chooseScope(dialog, "Project-specific search", "Jira bugs", "Bug");
		assertTrue("Next enabled", ui(() -> StudioFixture.find(dialog.getShell(), Button.class, "Next >").isEnabled()));
		next(dialog, "QueryScopePage");
		chooseScope(dialog, "Query by GitHub repository", "GitHub issues", "Issue");
		assertTrue("Finish enabled", ui(() -> StudioFixture.find(dialog.getShell(), Button.class, "Finish").isEnabled()));
		pressDialogButton(dialog, "Finish");
		StudioFixture.waitForClose(dialog);
		// the wizard opens the new mapping in the mapping editor
		assertEquals("Bugs Jira GitHub", ui(() -> StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor().getEditorInput().getName()));

		String xml = new String(Files.readAllBytes(SyncCore.getSynchronizerFile().toPath()), StandardCharsets.UTF_8);
		String mapping = xml.substring(xml.indexOf("<task-mapping", xml.indexOf("</task-mapping>")));
		for (String url : new String[] { jira.getUrl(), github.uri().toString() }) {
			assertTrue(xml, mapping.matches("(?s).*<repository [^>]*url=\"" + url + "\".*"));
		}
		assertEquals(xml, 2, mapping.split("value=\"Jira bugs\"").length - 1);
		assertEquals(xml, 2, mapping.split("value=\"GitHub issues\"").length - 1);
		// the summary mapped between the sample issues the queries found: Jira's summary, GitHub's title
		assertTrue(xml, mapping.contains("<attribute id=\"summary\"/>\n            <attribute id=\"title\"/>"));
		// the written file validates as the Problems view gets it, and each repository's changes query is used; the
		// schema read from its sample task says whether attachments and comments are supported (the schema pages)
		TaskSyncModel model = SyncModuleContainer.getSyncModelCache().getSyncModel(SyncCore.getSynchronizerFile());
		assertTrue(model.getStatus().toString(), model.getStatus().getSeverity() < IStatus.ERROR);
		for (String url : new String[] { jira.getUrl(), github.uri().toString() }) {
			TaskSyncStrategyMetadata metadata = model.getTaskSyncStrategyMetadatasForRepository(url).iterator().next();
			assertTrue(url, metadata.getChangesQuery().isPresent());
			assertTrue(url, metadata.getSchema().getAttachmentSupport().isPresent());
			assertTrue(url, metadata.getSchema().getCommentSupport().get().commentsSupported());
		}
	}

	/**
	 * A repository of the memory connector the user has added, a task of it and a query of the URL finding it, as a
	 * user saves one in the task list.
	 */
	private static String addQuery(String url) throws Exception {
		BridgeRepositoryConnector connector = (BridgeRepositoryConnector) TasksUiPlugin.getRepositoryManager()
				.getRepositoryConnector(MemoryConnector.KIND);
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, url);
		repository.setProperty("com.selvovo.artifacts.bridge.repository."
				+ MemoryConnector.RepositorySchema.USERNAME.getIdentity(), "tester");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		BridgeTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND, url, "");
		handler.initializeTaskData(repository, data, null, new NullProgressMonitor());
		data.getRoot().getAttribute("summary").setValue("Login fails");
		handler.postTaskData(repository, data, null, new NullProgressMonitor());

		ArtifactService service = connector.getArtifactConnector().getArtifactService(
				connector.toArtifactRepository(repository));
		RepositoryQuery query = new RepositoryQuery(MemoryConnector.KIND, "q-" + url);
		query.setRepositoryUrl(url);
		query.setSummary("Tasks");
		new RepositoryQuerySerializer(service).serialize(service.getSearchDefinition(MemoryConnector.ALL), query);
		TasksUiPlugin.getTaskList().addQuery(query);
		return url;
	}

	/**
	 * On the shown scope page, as the user does: New Query (the connector's query wizard: the search type, a title, the
	 * issue type) for initialization, the same query for changes, the issue type of the scope, proxies in the database.
	 */
	private static void chooseScope(WizardDialog dialog, String searchType, String title, String issueType)
			throws Exception {
		Object part = ui(() -> field(dialog.getCurrentPage(), "repositoryScopePart", Object.class));
		StudioFixture.press(ui(() -> field(part, "initializationQueryPart", QueryPart.class).getAddQueryButton()));
		WizardDialog query = waitForWizard(dialog);
		for (int i = 0; i < 100 && ui(() -> StudioFixture.find(query.getShell(), Button.class, searchType)) == null; i++) {
			Thread.sleep(100);
		}
		StudioFixture.press(ui(() -> StudioFixture.find(query.getShell(), Button.class, searchType)));
		next(query, "BridgeSearchDefinitionPage");
		ui(() -> {
			StudioFixture.find(query.getShell(), Text.class, null).setText(title);
			return null;
		});
		choose(query.getShell(), issueType);
		pressDialogButton(query, "Finish");
		StudioFixture.waitForClose(query);
		for (int i = 0; i < 200 && (ui(() -> field(part, "initializationQueryPart", QueryPart.class).getQuery()) == null
				|| ui(() -> field(dialog, "activeRunningOperations", Long.class)) > 0); i++) {
			Thread.sleep(100);
		}
		ui(() -> {
			choose(field(part, "changesQueryPart", QueryPart.class).getQueryDropDown().getCCombo(), title);
			return null;
		});
		choose(dialog.getShell(), issueType);
		ui(() -> {
			choose(field(part, "proxyStoreTypeViewer", ComboViewer.class).getCCombo(), "Database Proxy Store");
			return null;
		});
	}

	/** Picks the item in the drop-down under the composite that offers it, as the user does, once its options are in. */
	private static void choose(Composite parent, String item) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (ui(() -> {
				for (Combo combo : Controls.find(parent, Combo.class)) {
					if (combo.indexOf(item) >= 0) {
						combo.select(combo.indexOf(item));
						combo.notifyListeners(SWT.Selection, new Event());
						return true;
					}
				}
				return false;
			})) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no drop-down offers " + item);
	}

	private static void choose(CCombo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Opens the quick start (New Mapping) as its command does, names the mapping and picks the connectors of the kinds,
	 * up to the first repository's page.
	 */
	static WizardDialog openQuickStart(String name, String firstKind, String secondKind) throws Exception {
		StudioFixture.display.asyncExec(() -> {
			try {
				StudioFixture.workbench.getService(IHandlerService.class).executeCommand(
						"com.selvovo.sync.server.ui.commands.newTaskMapping", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		WizardDialog dialog = waitForWizard();
		assertEquals("MappingDetailsPage", pageName(dialog));
		ui(() -> {
			Text text = StudioFixture.find(dialog.getShell(), Text.class, null);
			text.setText(name);
			text.notifyListeners(SWT.KeyUp, new Event());
			return null;
		});
		next(dialog, "MappingRepositoryConnectorSelectionPage");
		IWizardPage connectors = StudioFixture.page(dialog);
		ui(() -> {
			String[] kinds = { firstKind, secondKind };
			String[] lists = { "firstSyncConnectorList", "secondSyncConnectorList" };
			for (int i = 0; i < 2; i++) {
				TreeViewer viewer = field(connectors, lists[i], TreeViewer.class);
				String kind = kinds[i];
				for (Object each : (java.util.Collection<?>) viewer.getInput()) {
					if (kind.equals(((BrandedSyncAdapter) each).getAdapter().getConnectorKind())) {
						viewer.setSelection(new StructuredSelection(each), true);
					}
				}
			}
			return null;
		});
		return dialog;
	}

	/**
	 * Job: a new mapping from a template (the template's New link in the mapping editor): the wizard takes the chosen
	 * repositories with the template's queries and adds the mapping to the configuration. It picks from two repositories
	 * of the memory connector the user has, with a task and a query each; its mapping is the last.
	 */
	@Test
	public void templateWizardAddsMapping() throws Exception {
		ui(() -> addQuery(URL + "/first") + addQuery(URL + "/second"));
		// as the template's New link on the mapping editor's overview runs it
		StudioFixture.display.asyncExec(() -> {
			com.selvovo.sync.core.persistence.SyncModel model = com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper
					.getRoot().getSyncModel();
			new com.selvovo.internal.sync.studio.ui.actions.NewMappingFromTemplateMappingAction(model,
					model.getTaskMappingById("tmpl"), com.selvovo.internal.sync.core.SyncCore.getSynchronizer()
							.getTaskMappingTemplateService()).run();
		});
		WizardDialog dialog = waitForWizard();
		assertEquals("NewMappingFromTemplateOptionsPage", pageName(dialog));
		next(dialog, "SelectOrCreateRepositoryPage");
		next(dialog, "SelectOrCreateRepositoryPage");
		next(dialog, "QueryScopePage");
		next(dialog, "QueryScopePage");
		pressDialogButton(dialog, "Finish");
		StudioFixture.waitForClose(dialog);

		String xml = new String(java.nio.file.Files.readAllBytes(
				com.selvovo.internal.sync.core.SyncCore.getSynchronizerFile().toPath()), java.nio.charset.StandardCharsets.UTF_8);
		String mapping = xml.substring(xml.lastIndexOf("<task-mapping"));
		assertTrue(xml, mapping.contains("display-name=\"From: Memory template\" from-template-id=\"tmpl\""));
		// both repositories chosen on the repository pages, each with the template's queries
		assertEquals(xml, 2, mapping.split("url=\"" + URL + "/").length - 1);
		assertEquals(xml, 4, mapping.split("value=\"All\"").length - 1);
	}

	/** The settings page's URL, user name and password, as the user types them; the page takes them (Next enables). */
	private static void fillSettings(WizardDialog dialog, String url, String user, String password) throws Exception {
		assertTrue("Next enabled", ui(() -> {
			List<Text> texts = Controls.find(dialog.getCurrentPage().getControl(), Text.class);
			texts.get(0).setText(url);
			texts.get(2).setText(user);
			texts.get(3).setText(password);
			return StudioFixture.find(dialog.getShell(), Button.class, "Next >").isEnabled();
		}));
	}
}
