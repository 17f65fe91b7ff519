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

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A repository's script drives the task editor page: it changes a field when the editor opens and vetoes the
 * submit. Runs in the platform under a workbench (Xvfb).
 */
@RunWith(PlatformRunner.class)
public class WorkflowEnabledTaskEditorPageTest {

	private static final String KIND = "workflow-test";

	private static final String URL = "http://localhost/workflow";

	/** Closes the status field when the editor opens and vetoes every submit. */
	static class ScriptListener implements IWorkflowListener {
		@Override
		public void editorOpened(DOM dom) {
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
			return false;
		}

		@Override
		public void dispose() {
		}
	}

	public static class Connector extends AbstractRepositoryConnector implements IWorkflowConnector {
		@Override
		public Script getWorkflowScript(TaskRepository repository) {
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

		@Override
		public boolean canCreateNewTask(TaskRepository repository) {
			return false;
		}

		@Override
		public boolean canCreateTaskFromKey(TaskRepository repository) {
			return false;
		}

		@Override
		public String getConnectorKind() {
			return KIND;
		}

		@Override
		public String getLabel() {
			return KIND;
		}

		@Override
		public String getRepositoryUrlFromTaskUrl(String taskUrl) {
			return null;
		}

		@Override
		public TaskData getTaskData(TaskRepository repository, String taskId, IProgressMonitor monitor) {
			return null;
		}

		@Override
		public String getTaskIdFromTaskUrl(String taskUrl) {
			return null;
		}

		@Override
		public String getTaskUrl(String repositoryUrl, String taskId) {
			return repositoryUrl + "/" + taskId;
		}

		@Override
		public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
			return false;
		}

		@Override
		public org.eclipse.core.runtime.IStatus performQuery(TaskRepository repository, IRepositoryQuery query,
				TaskDataCollector collector, ISynchronizationSession session, IProgressMonitor monitor) {
			return Status.OK_STATUS;
		}

		@Override
		public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) {
		}

		@Override
		public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
		}
	}

	/** A task editor that is not opened in a workbench page: its toolkit and input are set here. */
	static class Editor extends TaskEditor {
		private final FormToolkit formToolkit;

		Editor(Display display, TaskEditorInput input) {
			formToolkit = new FormToolkit(display);
			setInput(input);
		}

		@Override
		public FormToolkit getToolkit() {
			return formToolkit;
		}
	}

	/** A connector's page, as 060's: its parts are the workflow attributes part. */
	static class Page extends WorkflowEnabledTaskEditorPage {
		Page(TaskEditor editor) {
			super(editor, KIND);
		}

		@Override
		protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
			Set<TaskEditorPartDescriptor> descriptors = new LinkedHashSet<TaskEditorPartDescriptor>(
					super.createPartDescriptors());
			descriptors.add(createAttributesDescriptor(null));
			return descriptors;
		}
	}

	@Test
	@Ignore("the Mylyn tasks-ui stand-in's TaskEditorAttributePart sets its section only after creating the content,"
			+ " which the workflow attributes part lays out")
	public void scriptDrivesTaskEditorPage() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		TaskRepository repository = new TaskRepository(KIND, URL);
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Connector());
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		final TaskTask task = new TaskTask(KIND, URL, "1");
		TasksUiPlugin.getTaskList().addTask(task);
		TaskData taskData = new TaskData(new WorkflowTaskAttributeMapper(repository), KIND, URL, "1");
		TaskAttribute status = taskData.getRoot().createAttribute("status");
		status.getMetaData().setKind(TaskAttribute.KIND_DEFAULT).setType(TaskAttribute.TYPE_SHORT_TEXT).setLabel("Status");
		status.setValue("open");
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, taskData, true);

		final Display display = PlatformUI.createDisplay();
		final Page[] page = new Page[1];
		final String[] message = new String[1];
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				Shell shell = new Shell(display);
				page[0] = new Page(new Editor(display, new TaskEditorInput(repository, task)));
				// the page's model, opened before its controls as a task editor's init does
				try {
					page[0].setModel(new TaskDataModel(repository, task,
							TasksUiPlugin.getTaskDataManager().getWorkingCopy(task)));
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
				page[0].createPartControl(shell);
				while (display.readAndDispatch()) {
					// runs the workflow changes posted to the UI thread
				}
				page[0].doSubmit();
				message[0] = page[0].getTaskEditor().getMessage();
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals("closed", page[0].getModel().getTaskData().getRoot().getAttribute("status").getValue());
		assertEquals(Messages.WorkflowEnabledTaskEditorPage_Submit_disallowed_by_workflow_script, message[0]);
	}
}
