/*
 * Registers a connector of a test kind whose workflow script sets the status field to "closed"
 * when the editor opens and refuses every submit, then opens a real task editor on a task of that
 * kind and checks both effects. The connector, a repository, a task and its task data, with a
 * status attribute starting as "open", are added to the tasks UI plugin before the editor opens.
 * The page factory is contributed to the task editor extension point, so the editor builds a Page
 * for that kind. The factory keeps the page it made in a static field, which the test reads after
 * the editor has opened.
 */
package com.selvovo.tasks.workflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.tasks.workflow.core.IScriptListener;
import com.selvovo.tasks.workflow.core.IWorkflowConnector;
import com.selvovo.tasks.workflow.core.IWorkflowListener;
import com.selvovo.tasks.workflow.core.IWorkflowListenerFactory;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.tasks.workflow.core.WorkflowTaskAttributeMapper;
import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IValue;
import com.selvovo.testsupport.Tracker;
import com.selvovo.testsupport.Workbenches;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A repository's script drives the task editor page: it changes a field when the editor opens and vetoes the
 * submit. Runs in the platform under a workbench (Xvfb).
 */
@RunWith(PlatformRunner.class)
public class WorkflowEnabledTaskEditorPageTest {

	/**
	 * Connector kind shared by the connector, repository, task, task data, page and factory; the
	 * factory only offers its page for repositories of this kind.
	 */
	private static final String KIND = "workflow-test";

	private static final String URL = "http://localhost/workflow";

	/** Closes the status field when the editor opens and vetoes every submit. */
	static class ScriptListener implements IWorkflowListener {
		@Override
		public void editorOpened(DOM dom) {
			// The task data starts with "open", so finding "closed" in the page model afterwards
			// shows that the listener ran when the editor opened.
			dom.getTask().getField("status").setString("closed");
		}

		@Override
		public void fieldChanged(DOM dom, String id, IValue[] oldValues, IValue[] newValues) {
		}

		@Override
		public void singleValueChanged(DOM dom, String id, IValue oldValue, IValue newValue) {
		}

		@Override
		public boolean taskAboutToBeSubmitted(DOM dom, String[] changedIds) {
			// Returning false refuses the submit; the page then shows its submit-disallowed
			// message in the task editor, which the test compares at the end.
			return false;
		}

		@Override
		public void dispose() {
		}
	}

	public static class Connector extends Tracker implements IWorkflowConnector {
		Connector() {
			super(KIND, URL);
		}

		@Override
		public Script getWorkflowScript(TaskRepository repository) {
			// Each call gives a new Script whose factory makes a fresh ScriptListener each time it
			// is asked, so listeners share no state.
			return new Script("Java", new IWorkflowListenerFactory() {
				@Override
				public IWorkflowListener createListener(Script script) {
					return new ScriptListener();
				}
			});
		}

		@Override
		public void addScriptListener(TaskRepository repository, IScriptListener listener) {
		}

		@Override
		public void removeScriptListener(TaskRepository repository, IScriptListener listener) {
		}
	}

	/** A connector's page, as 060's. */
	static class Page extends WorkflowEnabledTaskEditorPage {
		Page(TaskEditor editor) {
			super(editor, KIND);
		}
	}

	/** The connector's page factory; it keeps the page it made. */
	public static class PageFactory extends AbstractTaskEditorPageFactory {
		/**
		 * Static so that the test body can reach the page the workbench made through this factory;
		 * each createPage call replaces it, so it holds the most recent page.
		 */
		static Page page;

		@Override
		public boolean canCreatePageFor(TaskEditorInput input) {
			// Offers the page only for editors whose repository uses the test connector kind, so
			// other task editors are left alone.
			return KIND.equals(input.getTaskRepository().getConnectorKind());
		}

		@Override
		public IFormPage createPage(TaskEditor parentEditor) {
			page = new Page(parentEditor);
			return page;
		}

		@Override
		public Image getPageImage() {
			return null;
		}

		@Override
		public String getPageText() {
			return KIND;
		}
	}

	@Test
	public void scriptDrivesTaskEditorPage() throws Exception {
		// Opening an editor needs a display, so without one the test is skipped instead of failed.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		TaskRepository repository = new TaskRepository(KIND, URL);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Connector());
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		final TaskTask task = new TaskTask(KIND, URL, "1");
		TasksUiPlugin.getTaskList().addTask(task);
		// Same kind, url and task id "1" as the task above, so the editor opened on that task
		// finds this data.
		TaskData taskData = new TaskData(new WorkflowTaskAttributeMapper(repository), KIND, URL, "1");
		TaskAttribute status = taskData.getRoot().createAttribute("status");
		status.getMetaData().setKind(TaskAttribute.KIND_DEFAULT).setType(TaskAttribute.TYPE_SHORT_TEXT).setLabel("Status");
		status.setValue("open");
		// Stores the data as the task's current data, so the editor reads the "open" status from
		// it.
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, taskData, true);

		// the page factory contributed for this test, as a connector's plug-in does
		Workbenches.contribute(PageFactory.class, "<extension point=\"org.eclipse.mylyn.tasks.ui.editors\"><pageFactory"
				+ " id=\"workflow.test\" class=\"" + PageFactory.class.getName() + "\"/></extension>");
		// One-element array so the lambda can hand the editor message back out; it is read after
		// runInEditorArea returns.
		final String[] message = new String[1];
		Workbenches.runInEditorArea(() -> {
			// the task editor opened on the task shows the connector's page
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new TaskEditorInput(repository, task), TaskEditor.ID_EDITOR);
			// readAndDispatch returns false once no event is waiting, so the loop ends when the
			// queue is empty and every posted change has run before the submit.
			while (Display.getCurrent().readAndDispatch()) {
				// runs the workflow changes posted to the UI thread
			}
			// The script listener answers false here, so the submit is refused.
			PageFactory.page.doSubmit();
			// Read inside the runnable, right after the refused submit, so it is the message the
			// submit set.
			message[0] = PageFactory.page.getTaskEditor().getMessage();
		});
		// Reads the value from the page's model, which holds the value the listener set.
		assertEquals("closed", PageFactory.page.getModel().getTaskData().getRoot().getAttribute("status").getValue());
		assertEquals(Messages.WorkflowEnabledTaskEditorPage_Submit_disallowed_by_workflow_script, message[0]);
	}
}
