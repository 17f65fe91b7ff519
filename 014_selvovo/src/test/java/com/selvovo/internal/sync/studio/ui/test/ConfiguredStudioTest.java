package com.selvovo.internal.sync.studio.ui.test;

import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.field;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.next;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.pressDialogButton;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.ui;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.waitForWizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.views.TaskRepositoriesView;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.schema.RefreshSchemaJob;
import com.selvovo.internal.sync.studio.ui.actions.OpenWebPropertiesAction;
import com.selvovo.internal.sync.studio.ui.actions.Messages;
import com.selvovo.internal.sync.studio.ui.actions.PauseServerAction;
import com.selvovo.internal.sync.studio.ui.actions.RestartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StopServerAction;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.wizards.url.change.SyncChangeRepositoryUrlRefactorPage;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;

/**
 * The studio on a valid configuration: changing a repository's URL from the configuration view, on the artifacts SDK's
 * in-memory test connector as Mylyn reaches it through the bridge (its settings page from the bridge's connector UI),
 * and refreshing a repository's schema there; and the cool bar's server and web container actions on the studio's
 * engine with that configuration.
 */
@RunWith(PlatformRunner.class)
public class ConfiguredStudioTest {

	private static final String OLD_URL = "http://localhost/memory/a";

	private static final String OTHER_URL = "http://localhost/memory/b";

	private static final String NEW_URL = "http://localhost/memory/renamed";

	/**
	 * The smallest configuration the engine reads as valid (the wizard's first page asks for it): one mapping between
	 * the two repositories, each with its scope, changes query, proxy store, comment user and query interval, one
	 * attribute mapping, and the two mail jobs every configuration holds.
	 */
	private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\" pause-on-start=\"true\""
			+ " worker-threads=\"1\" default-hide-query-progress=\"true\" default-query-interval-minutes=\"5\">"
			+ "<task-mapping id=\"m\" display-name=\"Memory\">" + repository("a", OLD_URL)
			+ repository("b", OTHER_URL) + "<attribute-mapping id=\"summary\"/></task-mapping>"
			+ "<job type=\"StatisticsEmail\" name=\"StatisticsEmail\" schedule=\"0 0 0 * * ?\"/>"
			+ "<job type=\"MetricsEmail\" name=\"MetricsEmail\" schedule=\"0 0 0 1 * ?\"/></sync-model>";

	private static String repository(String id, String url) {
		return "<repository id=\"" + id + "\" url=\"" + url + "\" auto-comment-user=\"\" sync-incoming-comments=\"false\""
				+ " proxy-creation-trigger=\"all\"><scope><field id=\"project\" value=\"" + id + "\"/></scope>"
				+ "<source mode=\"queries\"><query name=\"changes\" value=\"All\"/></source>"
				+ "<proxy-storage store=\"database\"/></repository>";
	}

	@BeforeClass
	public static void start() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		StudioFixture.addMemoryConnector();
		// the two repositories the mapping joins, as the quick start leaves them in Mylyn's task repositories
		TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository(MemoryConnector.KIND, OLD_URL));
		TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository(MemoryConnector.KIND, OTHER_URL));
		// and the query each side takes its changes from, as saved in Mylyn's task list
		for (String url : new String[] { OLD_URL, OTHER_URL }) {
			RepositoryQuery query = new RepositoryQuery(MemoryConnector.KIND, "query-" + url);
			query.setSummary("All");
			query.setRepositoryUrl(url);
			TasksUiPlugin.getTaskList().addQuery(query);
		}
		StudioFixture.startInPerspective(MODEL);
	}

	@AfterClass
	public static void close() throws Exception {
		StudioFixture.stop();
	}

	/**
	 * Job: change a repository URL (the configuration view's menu on the repository): the wizard's new URL reaches the
	 * synchronizer's configuration and the task repository; the Task Repositories view offers the command too, and
	 * after a restart of the tasks UI it lists the repository read back from Mylyn's save, which its mapping names.
	 */
	@Test
	public void changeRepositoryUrl() throws Exception {
		MappingsViewDriver view = ui(() -> new MappingsViewDriver(
				StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().showView(MappingsViewDriver.ID)));
		String row = null;
		for (int i = 0; i < 300 && row == null; i++) {
			row = ui(() -> view.labels().stream().filter(l -> l.startsWith(OLD_URL)).findFirst().orElse(null));
			Thread.sleep(100);
		}
		assertNotNull(ui(view::labels).toString(), row);
		String label = row;
		// the configuration view's context menu on the repository shows the command
		MenuItem item = ui(() -> view.contextMenuItem(label, "Change Repository URL"));
		assertNotNull(item);
		StudioFixture.display.asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
		WizardDialog dialog = waitForWizard();
		// the info page: synchronizer and web service stopped, configuration valid
		assertTrue(String.valueOf(SyncCore.getTaskSyncModel().getStatus()),
				ui(() -> dialog.getCurrentPage().isPageComplete()));
		next(dialog, "BridgeRepositorySettingsPage");
		ui(() -> {
			StudioFixture.find((Composite) dialog.getCurrentPage().getControl(), Text.class, null).setText(NEW_URL);
			dialog.updateButtons();
			return null;
		});
		next(dialog, "SyncChangeRepositoryUrlRefactorPage");
		next(dialog, "SyncChangeRepositoryUrlResultsPage");
		// configuration, offline data, working state and schemas all updated
		assertFalse(ui(() -> field(dialog.getCurrentPage(), "refactorPage", SyncChangeRepositoryUrlRefactorPage.class)
				.getResults().hasError()));
		pressDialogButton(dialog, "Finish");
		StudioFixture.waitForClose(dialog);

		String xml = new String(Files.readAllBytes(SyncCore.getSynchronizerFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("url=\"" + NEW_URL + "\""));
		assertFalse(xml, xml.contains("url=\"" + OLD_URL + "\""));
		assertNotNull(TasksUiPlugin.getRepositoryManager().getRepository(MemoryConnector.KIND, NEW_URL));
		assertNull(TasksUiPlugin.getRepositoryManager().getRepository(MemoryConnector.KIND, OLD_URL));
		// the perspective's Task Repositories view lists it under its new URL, with the command in its menu
		assertNotNull(ui(() -> {
			TableViewer repositories = (TableViewer) StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage()
					.showView("org.eclipse.mylyn.tasks.ui.views.repositories").getSite().getSelectionProvider();
			repositories.setSelection(new StructuredSelection(
					TasksUiPlugin.getRepositoryManager().getRepository(MemoryConnector.KIND, NEW_URL)), true);
			Menu menu = repositories.getTable().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			return Arrays.stream(menu.getItems()).filter(m -> m.getText().replace("&", "").equals("Change Repository URL"))
					.findFirst().orElse(null);
		}));

		// as when the studio is closed and started again: Mylyn's tasks UI stopped (it saves the repositories and the
		// task list) and started (it reads them back from that save); the Task Repositories view lists it and its
		// mapping names it and its query
		TaskRepository before = TasksUiPlugin.getRepositoryManager().getRepository(MemoryConnector.KIND, NEW_URL);
		RepositoryQuery query = query(NEW_URL);
		Bundle tasksUi = FrameworkUtil.getBundle(TasksUiPlugin.class);
		tasksUi.stop();
		tasksUi.start();
		TaskRepository restored = TasksUiPlugin.getRepositoryManager().getRepository(MemoryConnector.KIND, NEW_URL);
		assertNotNull(restored);
		assertNotSame(before, restored);
		assertNotNull(query(NEW_URL));
		assertNotSame(query, query(NEW_URL));
		assertEquals(query.getHandleIdentifier(), query(NEW_URL).getHandleIdentifier());
		List<String> listed = ui(() -> {
			IWorkbenchPage page = StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage();
			page.hideView(page.findView(TaskRepositoriesView.ID));
			TableViewer repositories = (TableViewer) page.showView(TaskRepositoriesView.ID).getSite().getSelectionProvider();
			return Arrays.stream(repositories.getTable().getItems())
					.map(i -> ((TaskRepository) i.getData()).getRepositoryUrl()).collect(Collectors.toList());
		});
		assertTrue(listed.toString(), listed.contains(NEW_URL));
		SyncModelWrapper.getRoot().refresh();
		Predicate<String> named = l -> l.startsWith(restored.getRepositoryLabel() + " (")
				&& !l.contains("(Missing Repository)");
		for (int i = 0; i < 300 && ui(() -> view.labels().stream().noneMatch(named)); i++) {
			Thread.sleep(100);
		}
		assertTrue(ui(view::labels).toString(), ui(() -> view.labels().stream().anyMatch(named)));
		assertTrue(ui(view::labels).toString(), ui(() -> view.labels().stream().noneMatch(l -> l.contains("Nonexistent"))));
	}

	/**
	 * Job: refresh a repository's schema from the configuration view: the menu of a repository row offers Refresh
	 * Schema from Repository and Refresh Schema Locally, and the local refresh starts the engine's schema job; a query
	 * row offers neither.
	 */
	@Test
	public void refreshSchemaOfARepository() throws Exception {
		MappingsViewDriver view = ui(() -> new MappingsViewDriver(
				StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().showView(MappingsViewDriver.ID)));
		String row = null;
		for (int i = 0; i < 300 && (row == null
				|| SyncCore.getSynchronizer().getSchemaJobManager().isJobInProgress(OTHER_URL)); i++) {
			row = ui(() -> view.labels().stream().filter(l -> l.startsWith(OTHER_URL)).findFirst().orElse(null));
			Thread.sleep(100);
		}
		String label = row;
		assertNotNull(ui(view::labels).toString(), label);
		List<Job> started = Collections.synchronizedList(new ArrayList<>());
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof RefreshSchemaJob) {
					started.add(event.getJob());
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			assertNotNull(ui(() -> view.contextMenuItem(label, "Refresh Schema from Repository")));
			ui(() -> {
				view.contextMenuItem(label, "Refresh Schema Locally").notifyListeners(SWT.Selection, new Event());
				return null;
			});
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		assertEquals(1, started.size());
		// the repository's first child row is its query
		String query = ui(() -> view.labels().get(view.labels().indexOf(label) + 1));
		assertNull(ui(() -> view.contextMenuItem(query, "Refresh Schema Locally")));
	}

	/**
	 * Job: open a mapping's query from the configuration view (a double-click on its row): the connector's query wizard
	 * opens on it, to edit it.
	 */
	@Test
	public void openAQueryFromItsRow() throws Exception {
		MappingsViewDriver view = ui(() -> new MappingsViewDriver(
				StudioFixture.workbench.getActiveWorkbenchWindow().getActivePage().showView(MappingsViewDriver.ID)));
		String row = null;
		for (int i = 0; i < 300 && row == null; i++) {
			row = ui(() -> view.labels().stream().filter(l -> l.startsWith(OTHER_URL)).findFirst().orElse(null));
			Thread.sleep(100);
		}
		String label = row;
		assertNotNull(ui(view::labels).toString(), label);
		// the repository's first child row is its query
		String query = ui(() -> view.labels().get(view.labels().indexOf(label) + 1));
		StudioFixture.display.asyncExec(() -> {
			view.select(query);
			view.view.getCommonViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event());
		});
		WizardDialog dialog = waitForWizard();
		assertEquals("EditBridgeQueryWizard", ui(() -> dialog.getCurrentPage().getWizard().getClass().getSimpleName()));
		// the search types it reads as it shows, then closed
		for (int i = 0; i < 200 && ui(() -> field(dialog, "activeRunningOperations", Long.class)) > 0; i++) {
			Thread.sleep(100);
		}
		pressDialogButton(dialog, "Cancel");
		StudioFixture.waitForClose(dialog);
	}

	/**
	 * Job: start, stop and restart the web container from the cool bar: the studio's web item there drops down Start,
	 * Stop and Restart.
	 */
	@Test
	public void webContainerActionsOnTheCoolbar() throws Exception {
		List<String> texts = ui(() -> {
			ToolBarManager dash = (ToolBarManager) ((ToolBarContributionItem) ((WorkbenchWindow) StudioFixture.workbench
					.getActiveWorkbenchWindow()).getCoolBarManager2().find("com.selvovo.sync.server.ui.dash"))
					.getToolBarManager();
			for (IContributionItem item : dash.getItems()) {
				if (item instanceof ActionContributionItem
						&& ((ActionContributionItem) item).getAction() instanceof OpenWebPropertiesAction) {
					IMenuCreator menu = ((ActionContributionItem) item).getAction().getMenuCreator();
					return menu == null ? null : Arrays.stream(menu.getMenu(dash.getControl()).getItems())
							.map(MenuItem::getText).collect(Collectors.toList());
				}
			}
			return null;
		});
		assertNotNull(texts);
		assertEquals(Arrays.asList(Messages.StartServerAction_Start, Messages.StopServerAction_Stop,
				Messages.RestartServerAction_Restart), texts.subList(0, 3));
	}

	private static RepositoryQuery query(String url) {
		return TasksUiPlugin.getTaskList().getQueries().stream()
				.filter(q -> url.equals(q.getRepositoryUrl()) && "All".equals(q.getSummary())).findFirst().orElse(null);
	}

	/**
	 * Job: start, restart, stop and pause the embedded sync server from the cool bar: the studio's cool bar's Start
	 * (run past its licence-bound enablement) starts the engine's synchronizer job, which the licence refuses and ends;
	 * Pause, Stop and Restart leave the stopped synchronizer stopped.
	 */
	@Test
	public void startPauseStopAndRestartFromTheCoolbar() throws Exception {
		Synchronizer synchronizer = SyncCore.getSynchronizer();
		List<ServerJobState> states = Collections.synchronizedList(new ArrayList<>());
		synchronizer.addSyncJobEventHandler(event -> states.add(event.getState()));
		// the cool bar's actions, as its manager makes them (it holds them for its buttons)
		runCoolbarActions(new StartServerAction(null));
		for (int i = 0; i < 300 && !states.contains(ServerJobState.Stopped); i++) {
			Thread.sleep(100);
		}
		assertEquals(ServerJobState.Starting, states.get(0));
		assertEquals(ServerJobState.Stopped, states.get(states.size() - 1));
		assertEquals(SyncStatusCode.ERR_LICENSE,
				((SyncException) synchronizer.getSyncJob().getStatus().getException()).getSyncStatus().getError());
		// the cool bar shows the job's error: the user's OK
		for (int i = 0; i < 300 && !ui(() -> closeShell("Error")); i++) {
			Thread.sleep(100);
		}

		int events = states.size();
		runCoolbarActions(new PauseServerAction(null, null), new StopServerAction(null), new RestartServerAction(null));
		assertFalse(synchronizer.isRunning());
		assertEquals(events, states.size());
	}

	/** Runs the cool bar's actions as their buttons do, and waits for the jobs they schedule. */
	private static void runCoolbarActions(Action... actions) throws Exception {
		ui(() -> {
			for (Action action : actions) {
				action.run();
			}
			return null;
		});
		List<String> names = Arrays.asList(Messages.StartServerAction_Starting_server,
				Messages.PauseServerAction_Pausing_or_resuming_server, Messages.StopServerAction_Stopping_server,
				Messages.RestartServerAction_Restarting_server);
		for (int i = 0; i < 300
				&& Arrays.stream(Job.getJobManager().find(null)).anyMatch(j -> names.contains(j.getName())); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean closeShell(String title) {
		for (Shell shell : StudioFixture.display.getShells()) {
			if (shell.isVisible() && title.equals(shell.getText())) {
				shell.close();
				return true;
			}
		}
		return false;
	}
}
