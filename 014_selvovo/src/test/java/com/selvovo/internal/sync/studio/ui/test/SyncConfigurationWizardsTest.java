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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.common.base.Optional;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;
import com.selvovo.internal.artifacts.bridge.serialization.RepositoryQuerySerializer;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.BrandedSyncAdapter;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.QueryPart;
import com.selvovo.sync.core.persistence.ProxyStoreType;

/**
 * Creating a sync configuration through the studio's wizards, on the artifacts SDK's in-memory test connector as Mylyn
 * reaches it through the bridge (its repository settings page from the bridge's connector UI).
 */
@RunWith(PlatformRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class SyncConfigurationWizardsTest {

	private static final String URL = "http://localhost/memory";

	static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\" pause-on-start=\"true\""
			+ " worker-threads=\"1\" default-hide-query-progress=\"true\">"
			+ "<task-mapping id=\"tmpl\" display-name=\"Memory template\" template=\"true\">"
			+ repository("a") + repository("b") + "</task-mapping></sync-model>";

	private static String repository(String id) {
		return "<repository id=\"" + id + "\" url=\"" + URL + "\" connector-kind=\"" + MemoryConnector.KIND
				+ "\" proxy-creation-trigger=\"all\" comment-content-type=\"text/plain\">"
				+ "<source mode=\"queries\"><query name=\"initialization\" value=\"All\"/>"
				+ "<query name=\"changes\" value=\"All\"/></source></repository>";
	}

	@BeforeClass
	public static void start() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		StudioFixture.addMemoryConnector();
		StudioFixture.startInPerspective(MODEL);
	}

	@AfterClass
	public static void close() throws Exception {
		StudioFixture.stop();
	}

	/**
	 * Job: create a sync configuration with the quick start (New Mapping): both repositories added from the connector's
	 * settings pages, each one's query chosen for
	 * initialization and changes (its tasks give the schema and a sample task), proxies kept in the database; Finish
	 * writes the new mapping with both repositories, their queries and the summary mapping to synchronizer.xml and
	 * opens it.
	 */
	@Test
	public void quickStartCreatesSyncConfiguration() throws Exception {
		String base = "http://localhost/memory/";
		ui(() -> addQuery(base + "first") + addQuery(base + "second"));
		WizardDialog dialog = quickStartToFirstScope();
		assertEquals("[first, second]", ui(() -> TasksUiPlugin.getRepositoryManager().getRepositories(MemoryConnector.KIND)
				.stream().map(TaskRepository::getUserName).sorted().collect(Collectors.toList()).toString()));
		chooseScope(dialog);
		next(dialog, "QueryScopePage");
		chooseScope(dialog);
		assertTrue("Finish enabled", ui(() -> StudioFixture.find(dialog.getShell(), Button.class, "Finish").isEnabled()));
		pressDialogButton(dialog, "Finish");
		StudioFixture.waitForClose(dialog);
		// the wizard opens the new mapping in the mapping editor
		assertEquals("Default Name", ui(() -> StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor().getEditorInput().getName()));

		String xml = new String(Files.readAllBytes(SyncCore.getSynchronizerFile().toPath()), StandardCharsets.UTF_8);
		String mapping = xml.substring(xml.indexOf("<task-mapping", xml.indexOf("</task-mapping>")));
		for (String user : new String[] { "first", "second" }) {
			assertTrue(xml, mapping.matches("(?s).*<repository [^>]*url=\"" + base + user + "\".*"));
		}
		assertEquals(xml, 4, mapping.split("value=\"Tasks\"").length - 1);
		// the summary mapped between the sample tasks the queries found
		assertEquals(xml, 2, mapping.split("<attribute id=\"summary\"/>").length - 1);
	}

	/** A task of the memory repository and a query of the URL finding it, as a user saves one in the task list. */
	private static String addQuery(String url) throws Exception {
		BridgeRepositoryConnector connector = (BridgeRepositoryConnector) TasksUiPlugin.getRepositoryManager()
				.getRepositoryConnector(MemoryConnector.KIND);
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, url);
		repository.setProperty("com.selvovo.artifacts.bridge.repository."
				+ MemoryConnector.RepositorySchema.USERNAME.getIdentity(), "tester");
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

	/** On the shown scope page: the query for initialization and changes, proxies in the database. */
	private static void chooseScope(WizardDialog dialog) throws Exception {
		ui(() -> {
			Object part = field(dialog.getCurrentPage(), "repositoryScopePart", Object.class);
			for (String query : new String[] { "initializationQueryPart", "changesQueryPart" }) {
				ComboViewer viewer = field(part, query, QueryPart.class).getQueryDropDown();
				viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
			}
			field(part, "proxyStoreTypeViewer", ComboViewer.class)
					.setSelection(new StructuredSelection(Optional.of(ProxyStoreType.DATABASE)));
			return null;
		});
	}

	/**
	 * Opens the quick start (New Mapping) as its command does, picks the memory connector on both sides and adds the
	 * repositories first and second on its settings pages, up to the first repository's scope.
	 */
	static WizardDialog quickStartToFirstScope() throws Exception {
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
		next(dialog, "MappingRepositoryConnectorSelectionPage");
		IWizardPage connectors = StudioFixture.page(dialog);
		ui(() -> {
			for (String list : new String[] { "firstSyncConnectorList", "secondSyncConnectorList" }) {
				TreeViewer viewer = field(connectors, list, TreeViewer.class);
				for (Object each : (java.util.Collection<?>) viewer.getInput()) {
					if (MemoryConnector.KIND.equals(((BrandedSyncAdapter) each).getAdapter().getConnectorKind())) {
						viewer.setSelection(new StructuredSelection(each), true);
					}
				}
			}
			return null;
		});
		next(dialog, "BridgeRepositorySettingsPage");
		fillSettings(dialog, "first");
		next(dialog, "SelectOrCreateRepositoryPage");
		next(dialog, "BridgeRepositorySettingsPage");
		fillSettings(dialog, "second");
		next(dialog, "QueryScopePage");
		return dialog;
	}

	/**
	 * Job: a new mapping from a template (the template's New link in the mapping editor): the wizard takes the chosen
	 * repositories with the template's queries and adds the mapping to the configuration. It picks from the repositories
	 * the quick start added (the tests run in name order); its mapping is the last.
	 */
	@Test
	public void templateWizardAddsMapping() throws Exception {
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

	/** The settings page's URL and user name, as the user types them. */
	private static void fillSettings(WizardDialog dialog, String user) throws Exception {
		ui(() -> {
			List<Text> texts = texts((Composite) dialog.getCurrentPage().getControl(), new ArrayList<>());
			texts.get(0).setText(URL + "/" + user);
			texts.get(2).setText(user);
			dialog.updateButtons();
			return null;
		});
	}

	private static List<Text> texts(Composite parent, List<Text> found) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Text) {
				found.add((Text) child);
			} else if (child instanceof Composite) {
				texts((Composite) child, found);
			}
		}
		return found;
	}
}
