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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;


import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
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
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.FrameworkUtil;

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

	/** An empty perspective: the editor area, where the task editor opens. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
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
		static Page page;

		@Override
		public boolean canCreatePageFor(TaskEditorInput input) {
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

		// the perspective and page factory contributed for this test, as an application's and a connector's plug-ins do
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension point=\"org.eclipse.ui.perspectives\">"
				+ "<perspective id=\"workflow.test\" name=\"Test\" class=\"" + Perspective.class.getName()
				+ "\"/></extension><extension point=\"org.eclipse.mylyn.tasks.ui.editors\"><pageFactory id=\"workflow.test\""
				+ " class=\"" + PageFactory.class.getName() + "\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8)),
				ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(Perspective.class)), false, null, null,
				((ExtensionRegistry) registry).getTemporaryUserToken());

		final Display display = PlatformUI.createDisplay();
		final String[] message = new String[1];
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "workflow.test";
			}

			@Override
			public void postStartup() {
				// the task editor opened on the task shows the connector's page
				try {
					getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.openEditor(new TaskEditorInput(repository, task), TaskEditor.ID_EDITOR);
				} catch (PartInitException e) {
					throw new IllegalStateException(e);
				}
				while (display.readAndDispatch()) {
					// runs the workflow changes posted to the UI thread
				}
				PageFactory.page.doSubmit();
				message[0] = PageFactory.page.getTaskEditor().getMessage();
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals("closed", PageFactory.page.getModel().getTaskData().getRoot().getAttribute("status").getValue());
		assertEquals(Messages.WorkflowEnabledTaskEditorPage_Submit_disallowed_by_workflow_script, message[0]);
	}
}
