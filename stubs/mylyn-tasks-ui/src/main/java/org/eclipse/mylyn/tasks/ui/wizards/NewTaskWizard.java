/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard (not served): creates the data of a new task
 * in the repository (from the connector's task data handler and the initialization data) and adds it as a new task.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class NewTaskWizard extends Wizard implements org.eclipse.ui.INewWizard {

	private final TaskRepository taskRepository;

	private final ITaskMapping taskSelection;

	private TaskData taskData;

	private ITask task;

	public NewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
		this.taskRepository = taskRepository;
		this.taskSelection = taskSelection;
		setWindowTitle("New Task"); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	@Override
	public void init(org.eclipse.ui.IWorkbench workbench, org.eclipse.jface.viewers.IStructuredSelection selection) {
	}

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	public ITaskMapping getTaskSelection() {
		return taskSelection;
	}

	/** What the new task starts with: the selection by default. */
	protected ITaskMapping getInitializationData() {
		return taskSelection;
	}

	/** The data of the task being created, once made. */
	public TaskData getTaskData() {
		return taskData;
	}

	public ITask getTask() {
		return task;
	}

	@Override
	public boolean performFinish() {
		AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(taskRepository.getConnectorKind());
		AbstractTaskDataHandler handler = connector.getTaskDataHandler();
		if (handler == null) {
			return false;
		}
		TaskAttributeMapper mapper = handler.getAttributeMapper(taskRepository);
		taskData = new TaskData(mapper, taskRepository.getConnectorKind(), taskRepository.getRepositoryUrl(), ""); //$NON-NLS-1$
		try {
			if (!handler.initializeTaskData(taskRepository, taskData, getInitializationData(),
					new NullProgressMonitor())) {
				return false;
			}
			// the new task waits in the task list, with its data as a working copy, until it is submitted
			ITaskMapping init = getInitializationData();
			String summary = init != null && init.getSummary() != null ? init.getSummary() : "New Task"; //$NON-NLS-1$
			org.eclipse.mylyn.internal.tasks.core.LocalTask local = new org.eclipse.mylyn.internal.tasks.core.LocalTask(
					String.valueOf(TasksUiPlugin.getTaskList().getNextLocalTaskId()), summary);
			TasksUiPlugin.getTaskList().addTask(local);
			TasksUiPlugin.getTaskDataManager().createWorkingCopy(local, taskData).save(null, null);
			task = local;
		} catch (CoreException e) {
			if (getContainer() != null && getContainer().getCurrentPage() instanceof org.eclipse.jface.wizard.WizardPage) {
				((org.eclipse.jface.wizard.WizardPage) getContainer().getCurrentPage()).setErrorMessage(e.getMessage());
			}
			return false;
		}
		return true;
	}
}
