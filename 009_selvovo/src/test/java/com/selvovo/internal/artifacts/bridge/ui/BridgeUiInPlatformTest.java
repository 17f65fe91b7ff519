/*
 * Runs the bridge UI inside the platform through PlatformRunner. The first test finds the
 * connector UI through the platform's adapter manager. The second posts a memory-connector task,
 * opens the bridge task editor page on a working copy of it, changes the summary through an
 * attribute editor and submits, then polls the repository until the change shows up. The editing
 * test needs an X display and is skipped without one.
 */
package com.selvovo.internal.artifacts.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeRepositoryConnectorUi;
import com.selvovo.internal.artifacts.bridge.ui.connector.editor.BridgeTaskEditorPage;
import com.selvovo.internal.artifacts.bridge.ui.connector.editor.BridgeTaskEditorPageFactory;
import com.selvovo.internal.artifacts.bridge.ui.connector.editor.WorklogEditorPart;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The bridge UI plug-in inside the running platform (the task editor's attribute editors look up adapters through the
 * platform's adapter manager).
 */
@RunWith(PlatformRunner.class)
public class BridgeUiInPlatformTest {

	/** Job: Mylyn finds the UI of each SDK connector it reaches through the bridge: the adapter of plugin.xml. */
	@Test
	public void connectorUiIsFoundThroughItsAdapter() {
		BridgeRepositoryConnector connector = new BridgeRepositoryConnector(new MemoryConnector());
		// loadAdapter may start the plug-in that contributes the adapter, so the UI is found even
		// before that bundle is active; the assertion message shows whatever came back.
		Object ui = Platform.getAdapterManager().loadAdapter(connector, AbstractRepositoryConnectorUi.class.getName());
		assertTrue(String.valueOf(ui), ui instanceof BridgeRepositoryConnectorUi);
		// The UI reports the kind of the wrapped memory connector.
		assertEquals(MemoryConnector.KIND, ((AbstractRepositoryConnectorUi) ui).getConnectorKind());
	}

	/** The bridge's task editor page, its form opened in a composite as the task editor opens it. */
	static class OpenedPage extends BridgeTaskEditorPage {
		/**
		 * The subclass opens up the protected createFormContent, so the test can build the page's
		 * form inside its own shell without an editor window.
		 */
		OpenedPage(TaskEditor editor) {
			super(editor, "editor page", "Memory", MemoryConnector.KIND);
		}

		void open(Composite parent) {
			createFormContent(new ManagedForm(parent));
		}
	}

	/** Job: edit a task in the bridge's task editor page and submit it. */
	@Test
	public void editTask() throws Exception {
		// An assumption rather than an assertion, so a missing display reports the test as skipped
		// instead of failed.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		NullProgressMonitor monitor = new NullProgressMonitor();
		BridgeRepositoryConnector connector = new BridgeRepositoryConnector(new MemoryConnector());
		// Registered so that Mylyn lookups of a connector by the memory kind return this instance.
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
		TaskRepository repository = new TaskRepository(MemoryConnector.KIND, "http://localhost/memory");
		repository.setProperty(RepositoryFields.ID.getIdentity(), "memory-tester");
		// The user name key carries the bridge's repository prefix, the same form
		// BridgeUiFixture.repository builds.
		repository.setProperty("com.selvovo.artifacts.bridge.repository."
				+ MemoryConnector.RepositorySchema.USERNAME.getIdentity(), "tester");
		// a new task, as Mylyn's task data handler posts it
		AbstractTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData posted = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		handler.initializeTaskData(repository, posted, null, monitor);
		posted.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue("before");
		String taskId = handler.postTaskData(repository, posted, null, monitor).getTaskId();
		// Reading the task back gives the data as the connector stored it, and that data seeds the
		// working copy.
		TaskData data = connector.getTaskData(repository, taskId, monitor);
		TaskTask task = new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(), taskId);
		TasksUiPlugin.getTaskList().addTask(task);
		TaskEditorInput input = new TaskEditorInput(repository, task);
		// The instance initializer sets the input directly, so the editor needs no workbench
		// window.
		TaskEditor editor = new TaskEditor() {
			{
				setInput(input);
			}
		};
		BridgeTaskEditorPageFactory factory = new BridgeTaskEditorPageFactory();
		assertTrue(factory.canCreatePageFor(input));
		assertTrue(factory.createPage(editor) instanceof BridgeTaskEditorPage);

		OpenedPage page = new OpenedPage(editor);
		// The page edits a working copy made by the task data manager, which doSubmit later sends
		// to the repository.
		page.setModel(new TaskDataModel(repository, task,
				TasksUiPlugin.getTaskDataManager().createWorkingCopy(task, data)));
		Shell shell = new Shell(Display.getDefault());
		try {
			page.open(shell);
			// the schema has worklogs: the page has the worklog part
			assertTrue(page.getParts().stream().anyMatch(p -> WorklogEditorPart.class.isInstance(p)));

			TaskAttribute summary = page.getModel().getTaskData().getRoot().getMappedAttribute(TaskAttribute.SUMMARY);
			AbstractAttributeEditor summaryEditor = page.getAttributeEditorFactory().createEditor(
					summary.getMetaData().getType(), summary);
			// The control is created in the shell, so setting its text goes through the editor to
			// the summary attribute that doSubmit sends.
			summaryEditor.createControl(shell, new FormToolkit(Display.getDefault()));
			((Text) summaryEditor.getControl()).setText("after");
			// Submission completes in the background, so the loop re-reads the summary for up to
			// 20 seconds and dispatches UI events between reads so that work queued on the display
			// can run.
			page.doSubmit();
			long end = System.currentTimeMillis() + 20000;
			String summaryNow;
			while (!"after".equals(summaryNow = connector.getTaskData(repository, taskId, monitor).getRoot()
					.getMappedAttribute(TaskAttribute.SUMMARY).getValue()) && System.currentTimeMillis() < end) {
				while (Display.getDefault().readAndDispatch()) {
					// next
				}
				Thread.sleep(50);
			}
			// On timeout the last value read is compared, so a failure shows what the repository
			// held.
			assertEquals("after", summaryNow);
		} finally {
			// Disposing the shell in finally also disposes the page's form and the editor control
			// built inside it.
			shell.dispose();
		}
	}
}
