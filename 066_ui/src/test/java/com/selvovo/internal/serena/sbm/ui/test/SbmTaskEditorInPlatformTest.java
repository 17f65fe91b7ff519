/*
 * Runs inside a workbench and drives the SBM connector through Mylyn's own registries. It first
 * creates an item on the local SbmServer, turns it into a Mylyn task, and adds the task to the
 * task list. It then opens the task editor and gathers what it shows: the page, the address, and
 * the synchronize action. It also changes the item on the server so the editor shows a warning.
 * Values are gathered inside the UI run into a list and asserted only after that run returns.
 */
package com.selvovo.internal.serena.sbm.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.actions.SynchronizeEditorAction;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.serena.sbm.core.SbmCoreConstants;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.ui.SbmRepositoryConnectorUi;
import com.selvovo.internal.serena.sbm.ui.editors.SbmBrowserFormPage;
import com.selvovo.stubs.sbm.SbmServer;
import com.selvovo.testsupport.Workbenches;

/** An SBM task opened in the task editor of a running workbench (Xvfb), against the SBM stand-in. */
@RunWith(PlatformRunner.class)
public class SbmTaskEditorInPlatformTest {

	/**
	 * Searches depth-first for the first Browser or Text control and returns its address or text.
	 * A Text ends the search even when it is empty, and null means neither kind was found.
	 */
	private static String shownUrl(Control control) {
		if (control instanceof Browser) {
			return ((Browser) control).getUrl();
		}
		if (control instanceof Text) {
			return ((Text) control).getText();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				String url = shownUrl(child);
				if (url != null) {
					return url;
				}
			}
		}
		return null;
	}

	/**
	 * The empty task id marks the data as a new item, so posting it creates the item on the
	 * server. The mapping fills in the SBM table name as the task kind and the project's number as
	 * the product; for example, project 7 becomes "7".
	 */
	private static TaskData newItem(AbstractRepositoryConnector connector, TaskRepository repository,
			final long project) throws Exception {
		TaskData data = new TaskData(connector.getTaskDataHandler().getAttributeMapper(repository),
				SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "");
		connector.getTaskDataHandler().initializeTaskData(repository, data, new TaskMapping() {
			@Override
			public String getTaskKind() {
				return "UBG_ISSUES";
			}

			@Override
			public String getProduct() {
				return String.valueOf(project);
			}
		}, null);
		// A summary is set so that posting has a value for the field the item is titled by.
		data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue("Opened");
		return data;
	}

	/**
	 * Job: open a task: the connector and its UI are made from the plug-ins; the connector's page factory gives the task editor its page on the SBM item (the item's
	 * web address) with the synchronize button on the editor's tool bar; incoming changes of the task show a
	 * warning on the editor.
	 */
	/** Job: the connector's branding icon, named by its connectorUi in plugin.xml, is its repositories' icon. */
	@Test
	public void brandingIconShown() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		Workbenches.runInWorkbench(() -> {
			// Takes the image data of the icon Mylyn's brand manager gives for the connector kind,
			// with no brand (null).
			ImageData icon = TasksUiPlugin.getBrandManager().getBrandingIcon(SbmCoreConstants.CONNECTOR_KIND, null)
					.getImageData();
			int shown = 0;
			for (int x = 0; x < icon.width; x++) {
				for (int y = 0; y < icon.height; y++) {
					// A pixel counts only when it is not fully transparent in the alpha data and
					// is not the image's transparent pixel value, so an icon made only of
					// transparent pixels counts 0 and fails.
					shown += icon.getAlpha(x, y) > 0 && icon.getPixel(x, y) != icon.transparentPixel ? 1 : 0;
				}
			}
			assertTrue("the SBM icon is blank", shown > 0);
		});
	}

	@Test
	public void openTask() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// The server is closed in the finally block, which also restores the class loader.
		SbmServer server = SbmServer.start();
		// SBM writes its enumeration values with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT)
		server.setHyphenatedNames(true);
		// JAX-WS and JAXB find their implementations through the context class loader (see 027's in-platform test)
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		// Set before any connector call that may reach the web service, and put back in the
		// finally block, so later tests on this thread keep their own loader.
		Thread.currentThread().setContextClassLoader(SbmCorePlugin.class.getClassLoader());
		try {
			server.addUser("admin", "secret", "Admin User");
			// The table's name UBG_ISSUES is the task kind that newItem asks for.
			long table = server.addTable(server.addSolution("Issue Tracking"), "UBG_ISSUES", "Issues");
			long project = server.addProject(table, "Project One");
			final AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(SbmCoreConstants.CONNECTOR_KIND);
			// the connector UI of plugin.xml, made once its connector is
			assertTrue(TasksUiPlugin.getConnectorUi(SbmCoreConstants.CONNECTOR_KIND) instanceof SbmRepositoryConnectorUi);
			final TaskRepository repository = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl());
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "secret"),
					false);
			// The property is set before the repository is registered and before any item is
			// posted.
			repository.setProperty(SbmCoreConstants.PROP_ALLOW_MODIFY_TASK, "true");
			TasksUiPlugin.getRepositoryManager().addRepository(repository);
			final NullProgressMonitor monitor = new NullProgressMonitor();
			// The configuration is fetched before the new item is initialized, because
			// initializing it reads the tables and projects that the configuration holds.
			connector.updateRepositoryConfiguration(repository, monitor);
			final String taskId = connector.getTaskDataHandler()
					.postTaskData(repository, newItem(connector, repository, project), null, monitor)
					.getTaskId();
			// The task is keyed by the id the server returned on posting, so the editor input and
			// the task data all refer to the same item.
			final TaskTask task = new TaskTask(SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), taskId);
			TaskData data = connector.getTaskData(repository, taskId, monitor);
			connector.updateTaskFromTaskData(repository, task, data);
			TasksUiPlugin.getTaskList().addTask(task);
			// Stored as the user's own synchronization (true), so this first data does not count
			// as an incoming change.
			TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, data, true);

			final List<Object> seen = new ArrayList<Object>();
			Workbenches.runInEditorArea(() -> {
				TaskEditor editor = (TaskEditor) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.openEditor(new TaskEditorInput(repository, task), TaskEditor.ID_EDITOR);
				// seen gets, in order: the selected page, the address it shows, true or false for
				// the synchronize action's target, and finally the editor's message; the
				// assertions below read them by these indexes.
				seen.add(editor.getSelectedPage());
				seen.add(shownUrl(editor.getSelectedPage().getPartControl()));
				for (IContributionItem item : editor.getHeaderForm().getForm().getToolBarManager().getItems()) {
					if (item instanceof ActionContributionItem
							&& ((ActionContributionItem) item).getAction() instanceof SynchronizeEditorAction) {
						// Adds an entry only when the tool bar holds a synchronize action, so a
						// missing action shifts the message to index 2 and the assertions fail.
						seen.add(((SynchronizeEditorAction) ((ActionContributionItem) item).getAction())
								.getStructuredSelection()
								.getFirstElement() == editor);
					}
				}

				// the item changes on the server; its new data comes in
				TaskData changed = connector.getTaskData(repository, taskId, monitor);
				// The change is made and posted through the connector, as another client would
				// make it, without going through the editor.
				changed.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue("Changed");
				connector.getTaskDataHandler().postTaskData(repository, changed,
						Collections.<TaskAttribute> emptySet(), monitor);
				// Stored with false, unlike the first call's true, so Mylyn treats the fetched
				// data as an incoming change, and the editor reacts to it.
				TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task,
						connector.getTaskData(repository, taskId, monitor), false);
				// Waits up to 10 seconds for the editor's message, handling pending UI events and
				// sleeping 20 ms whenever there is none. A message that never comes leaves null
				// for the last assertion to report.
				long end = System.currentTimeMillis() + 10000;
				while (editor.getMessage() == null && System.currentTimeMillis() < end) {
					if (!Display.getCurrent().readAndDispatch()) {
						Thread.sleep(20);
					}
				}
				seen.add(editor.getMessage());
			});

			assertTrue(seen.toString(), seen.get(0) instanceof SbmBrowserFormPage);
			assertSame(task, ((SbmBrowserFormPage) seen.get(0)).getTask());
			// The page must show exactly the item's web address as the connector builds it for
			// this repository and task id.
			assertEquals(connector.getTaskUrl(repository.getRepositoryUrl(), taskId), seen.get(1));
			assertEquals(seen.toString(), true, seen.get(2));
			assertEquals(org.eclipse.mylyn.internal.tasks.ui.editors.Messages.AbstractTaskEditorPage_Task_has_incoming_changes,
					seen.get(3));
		} finally {
			Thread.currentThread().setContextClassLoader(contextLoader);
			server.close();
		}
	}
}
