/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal (not served): access to the task
 * list and job factory, and the connector-discovery wizard command when one is defined.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

import org.eclipse.core.commands.Command;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class TasksUiInternal {

	static final String ID_DISCOVERY_WIZARD_COMMAND = "org.eclipse.mylyn.discovery.ui.discoveryWizardCommand"; //$NON-NLS-1$

	public static TaskList getTaskList() {
		return TasksUiPlugin.getTaskList();
	}

	public static ITaskJobFactory getJobFactory() {
		return TasksUiPlugin.getTaskJobFactory();
	}

	/** The task of the task list whose URL is this one, or null. */
	public static org.eclipse.mylyn.internal.tasks.core.AbstractTask getTaskByUrl(String url) {
		if (url == null) {
			return null;
		}
		for (org.eclipse.mylyn.internal.tasks.core.AbstractTask task : getTaskList().getAllTasks()) {
			if (url.equals(task.getUrl())) {
				return task;
			}
		}
		return null;
	}

	/** The icon of the task's priority (the placeholder task icon of this stand-in). */
	public static org.eclipse.jface.resource.ImageDescriptor getPriorityImage(org.eclipse.mylyn.tasks.core.ITask task) {
		return org.eclipse.mylyn.tasks.ui.TasksUiImages.TASK;
	}

	/** Whether busy animations are shown (a tasks UI preference, on by default). */
	public static boolean isAnimationsEnabled() {
		return org.eclipse.core.runtime.Platform.getPreferencesService() == null || org.eclipse.core.runtime.Platform
				.getPreferencesService()
				.getBoolean(TasksUiPlugin.ID_PLUGIN, "org.eclipse.mylyn.tasks.ui.animations.enabled", true, null); //$NON-NLS-1$
	}

	/** Synchronizes the task with its repository in a background job. */
	public static org.eclipse.core.runtime.jobs.Job synchronizeTask(
			org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector connector, org.eclipse.mylyn.tasks.core.ITask task,
			boolean force, org.eclipse.core.runtime.jobs.IJobChangeListener listener) {
		org.eclipse.mylyn.tasks.core.sync.SynchronizationJob job = TasksUiPlugin.getTaskJobFactory()
				.createSynchronizeTasksJob(connector, java.util.Collections.singleton(task));
		job.setUser(force);
		if (listener != null) {
			job.addJobChangeListener(listener);
		}
		job.schedule();
		return job;
	}

	/** Synchronizes the query with its repository in a background job. */
	public static org.eclipse.core.runtime.jobs.Job synchronizeQuery(
			org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector connector,
			org.eclipse.mylyn.internal.tasks.core.RepositoryQuery query,
			org.eclipse.core.runtime.jobs.IJobChangeListener listener, boolean force) {
		org.eclipse.mylyn.tasks.core.TaskRepository repository = TasksUiPlugin.getRepositoryManager()
				.getRepository(query.getConnectorKind(), query.getRepositoryUrl());
		org.eclipse.mylyn.tasks.core.sync.SynchronizationJob job = TasksUiPlugin.getTaskJobFactory()
				.createSynchronizeQueriesJob(connector, repository, java.util.Collections.singleton(query));
		job.setUser(force);
		if (listener != null) {
			job.addJobChangeListener(listener);
		}
		job.schedule();
		return job;
	}

	/** Updates the repository's configuration from the server in a background job. */
	public static void updateRepositoryConfiguration(final org.eclipse.mylyn.tasks.core.TaskRepository repository) {
		if (repository == null) {
			return;
		}
		TasksUiPlugin.getTaskJobFactory()
				.createUpdateRepositoryConfigurationJob(TasksUiPlugin.getConnector(repository.getConnectorKind()),
						repository)
				.schedule();
	}

	/** Opens a query in its connector's query wizard, to be edited, as Mylyn's task list does; synchronizes a task. */
	public static void refreshAndOpenTaskListElement(org.eclipse.mylyn.tasks.core.IRepositoryElement element) {
		if (element instanceof org.eclipse.mylyn.internal.tasks.core.RepositoryQuery) {
			org.eclipse.mylyn.internal.tasks.core.RepositoryQuery query = (org.eclipse.mylyn.internal.tasks.core.RepositoryQuery) element;
			openEditQueryDialog(TasksUiPlugin.getConnectorUi(query.getConnectorKind()), query);
		} else if (element instanceof org.eclipse.mylyn.tasks.core.ITask) {
			org.eclipse.mylyn.tasks.core.ITask task = (org.eclipse.mylyn.tasks.core.ITask) element;
			synchronizeTask(TasksUiPlugin.getConnector(task.getConnectorKind()), task, true, null);
		}
	}

	/** Opens the connector's query wizard on the query; false when the connector gives none. */
	public static boolean openEditQueryDialog(org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi connectorUi,
			org.eclipse.mylyn.tasks.core.IRepositoryQuery query) {
		if (connectorUi == null) {
			return false;
		}
		org.eclipse.mylyn.tasks.core.TaskRepository repository = TasksUiPlugin.getRepositoryManager()
				.getRepository(query.getConnectorKind(), query.getRepositoryUrl());
		org.eclipse.jface.wizard.IWizard wizard = connectorUi.getQueryWizard(repository, query);
		if (wizard == null) {
			return false;
		}
		return new org.eclipse.jface.wizard.WizardDialog(org.eclipse.mylyn.commons.workbench.WorkbenchUtil.getShell(),
				wizard).open() == org.eclipse.jface.window.Window.OK;
	}

	/** The task in the task list by repository and id, else by its URL; null when there is none. */
	public static org.eclipse.mylyn.internal.tasks.core.AbstractTask getTask(String repositoryUrl, String taskId,
			String fullUrl) {
		org.eclipse.mylyn.tasks.core.ITask task = null;
		if (repositoryUrl != null && taskId != null) {
			task = getTaskList().getTask(repositoryUrl, taskId);
		}
		if (task == null && fullUrl != null) {
			task = getTaskByUrl(fullUrl);
		}
		return (org.eclipse.mylyn.internal.tasks.core.AbstractTask) task;
	}

	/** Opens the task of the repository in an editor; false when the repository is not known. */
	public static boolean openRepositoryTask(String connectorKind, String repositoryUrl, String taskId) {
		org.eclipse.mylyn.tasks.core.TaskRepository repository = TasksUiPlugin.getRepositoryManager()
				.getRepository(connectorKind, repositoryUrl);
		return repository != null && org.eclipse.mylyn.tasks.ui.TasksUiUtil.openTask(repository, taskId);
	}

	/** Logs the status and shows it in an error dialog with the title. */
	public static void logAndDisplayStatus(String title, org.eclipse.core.runtime.IStatus status) {
		org.eclipse.mylyn.commons.core.StatusHandler.log(status);
		if (PlatformUI.isWorkbenchRunning()) {
			org.eclipse.jface.dialogs.ErrorDialog.openError(org.eclipse.mylyn.commons.workbench.WorkbenchUtil.getShell(),
					title, null, status);
		}
	}

	/** Shows the status in a dialog with the title (an error dialog for errors, else a message dialog). */
	public static void displayStatus(String title, org.eclipse.core.runtime.IStatus status) {
		if (PlatformUI.isWorkbenchRunning()) {
			org.eclipse.swt.widgets.Shell shell = org.eclipse.mylyn.commons.workbench.WorkbenchUtil.getShell();
			if (status.getSeverity() == org.eclipse.core.runtime.IStatus.ERROR) {
				org.eclipse.jface.dialogs.ErrorDialog.openError(shell, title, null, status);
			} else if (status.getSeverity() == org.eclipse.core.runtime.IStatus.WARNING) {
				org.eclipse.jface.dialogs.MessageDialog.openWarning(shell, title, status.getMessage());
			} else {
				org.eclipse.jface.dialogs.MessageDialog.openInformation(shell, title, status.getMessage());
			}
		}
	}

	/** The discovery wizard command when the workbench defines it, else null. */
	public static Command getConfiguredDiscoveryWizardCommand() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = service.getCommand(ID_DISCOVERY_WIZARD_COMMAND);
		return command.isDefined() ? command : null;
	}
}
