package com.selvovo.client.associations.ui.test;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.TaskRelationsEditorPart;
import com.selvovo.internal.client.associations.LinkTypesSelectionDialog;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;
import com.selvovo.internal.client.associations.ui.submit.AssociationsSubmitter;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.testsupport.Tracker;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryResponse.ResponseKind;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * A tracker kept in memory whose task URLs are the repository URL, "/" and the id, its task editor page with the links
 * section, and the associations plug-in started in the running workbench. Used from inside a check only.
 */
final class Fixture {

	static final String KIND = "assoc-ui-test";

	static final String URL = "http://localhost/assoc-ui";

	/** The tracker: the tasks' data by id; a new task gets the next id. */
	public static class Connector extends Tracker {
		final AtomicInteger lastId = new AtomicInteger(100);

		Connector() {
			super(KIND, URL);
		}

		private final AbstractTaskDataHandler handler = new AbstractTaskDataHandler() {
			@Override
			public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData,
					Set<TaskAttribute> oldAttributes, IProgressMonitor monitor) {
				if (!taskData.isNew()) {
					tasks.put(taskData.getTaskId(), taskData);
					return new RepositoryResponse(ResponseKind.TASK_UPDATED, taskData.getTaskId());
				}
				String id = String.valueOf(lastId.incrementAndGet());
				TaskData created = new TaskData(getAttributeMapper(repository), KIND, URL, id);
				for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
					created.getRoot().deepAddCopy(attribute);
				}
				tasks.put(id, created);
				return new RepositoryResponse(ResponseKind.TASK_CREATED, id);
			}

			@Override
			public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping initializationData,
					IProgressMonitor monitor) {
				TaskAssociationsUtil.createRelationAttribute(data.getRoot());
				return true;
			}

			@Override
			public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
				return new TaskAttributeMapper(repository);
			}
		};

		@Override
		public boolean canCreateNewTask(TaskRepository repository) {
			return true;
		}

		@Override
		public AbstractTaskDataHandler getTaskDataHandler() {
			return handler;
		}

		@Override
		public boolean hasTaskChanged(TaskRepository repository, ITask task, TaskData taskData) {
			return false;
		}

		@Override
		public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
				ISynchronizationSession session, IProgressMonitor monitor) {
			return Status.OK_STATUS;
		}

		@Override
		public void updateTaskFromTaskData(TaskRepository repository, ITask task, TaskData taskData) {
			task.setUrl(getTaskUrl(repository.getRepositoryUrl(), taskData.getTaskId()));
		}
	}

	/** The connector's page; the links part is the one the plug-in contributes to task editor pages. */
	static class Page extends AbstractTaskEditorPage {
		Page(TaskEditor editor) {
			super(editor, KIND);
		}
	}

	/** The connector's page factory; it keeps the page it made last. */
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
			return "Task";
		}
	}

	static final Connector connector = new Connector();

	static TaskRepository repository;

	/**
	 * Registers the tracker and starts the associations plug-in, as its first use in the workbench does; waits for
	 * its start-up job, which makes the submitter of pending links.
	 */
	static AssociationsSubmitter start() {
		// the Tasks UI handed to the commons core, as the commons UI plug-in does when the workbench starts
		TasktopCommonsCoreInternal.setRepositoryManager(TasksUiPlugin.getRepositoryManager());
		TasktopCommonsCoreInternal.setTaskList(TasksUiPlugin.getTaskList());
		TasktopCommonsCoreInternal.setRepositoryModel(TasksUiPlugin.getRepositoryModel());
		TasktopCommonsCoreInternal.setTaskDataManager(TasksUiPlugin.getTaskDataManager());
		TasktopCommonsCoreInternal.setTaskActivityManager(TasksUiPlugin.getTaskActivityManager());
		TasktopCommonsCoreInternal.setTaskJobFactory(TasksUiPlugin.getTaskJobFactory());
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
		repository = new TaskRepository(KIND, URL);
		TasksUiPlugin.getRepositoryManager().addRepository(repository);

		final TasktopAssociationsUiPlugin plugin = TasktopAssociationsUiPlugin.getDefault();
		waitFor("the plug-in's start-up job", () -> plugin.getAssociationsSubmitter() != null);
		return plugin.getAssociationsSubmitter();
	}

	/** A task of the tracker with links to the given URLs, in the task list and on the tracker. */
	static TaskTask task(String id, String summary, String... linkedUrls) throws CoreException {
		TaskTask task = new TaskTask(KIND, URL, id);
		task.setSummary(summary);
		task.setTaskKey("T-" + id);
		task.setUrl(URL + "/" + id);
		TasksUiPlugin.getTaskList().addTask(task);
		TaskData taskData = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		TaskAttribute attribute = TaskAssociationsUtil.createRelationAttribute(taskData.getRoot());
		TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attribute, task);
		for (String url : linkedUrls) {
			mapper.addRelation(new TaskRelation(TaskRelationKind.DEPENDENCY, KIND, url));
		}
		mapper.applyTo(attribute);
		connector.tasks.put(id, taskData);
		TasksUiPlugin.getTaskDataManager().putUpdatedTaskData(task, taskData, true);
		return task;
	}

	/** The relations value of the task on the tracker. */
	static String linksOnTracker(String id) {
		TaskData taskData = connector.tasks.get(id);
		return taskData == null ? "" : TaskAssociationsUtil.getRelationsAttribute(taskData).getValue();
	}

	/** Opens the task in the task editor; its page. */
	static AbstractTaskEditorPage open(ITask task) throws PartInitException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.openEditor(new TaskEditorInput(repository, task), TaskEditor.ID_EDITOR);
		return PageFactory.page;
	}

	/** Opens the task in the task editor; its links section. */
	static AbstractTaskRelationsPart openLinks(ITask task) throws PartInitException {
		return ((TaskRelationsEditorPart) open(task).getPart(TaskRelationsEditorPart.ID)).getRelationsPart();
	}

	/** Runs the UI's events until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Answers the next link types dialog as a user does: ticks the back-link box if asked, then OK. */
	static void answerLinkTypes(final boolean backlink) {
		final Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof LinkTypesSelectionDialog && shell.isVisible()) {
						Button checks[] = new Button[2];
						Button ok = null;
						int n = 0;
						for (Button button : buttons(shell, new java.util.ArrayList<Button>())) {
							if ((button.getStyle() & SWT.CHECK) != 0 && n < 2) {
								checks[n++] = button;
							} else if (IDialogConstants.OK_LABEL.equals(button.getText())) {
								ok = button;
							}
						}
						if (backlink) {
							checks[1].setSelection(true);
							checks[1].notifyListeners(SWT.Selection, new Event());
						}
						ok.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	private static java.util.List<Button> buttons(Composite composite, java.util.List<Button> found) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Button) {
				found.add((Button) child);
			} else if (child instanceof Composite) {
				buttons((Composite) child, found);
			}
		}
		return found;
	}
}
