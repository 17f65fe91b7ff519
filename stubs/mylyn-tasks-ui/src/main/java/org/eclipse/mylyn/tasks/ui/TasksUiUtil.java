/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TasksUiUtil (not served): opens tasks and URLs, and creates local
 * tasks in the task list.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.commons.workbench.browser.BrowserUtil;
import org.eclipse.mylyn.internal.tasks.core.ITasksCoreConstants;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Shell;

public class TasksUiUtil {

	/** Opens the URL in the workbench browser; false for a null or empty URL. */
	public static boolean openUrl(String location) {
		if (location == null || location.length() == 0) {
			return false;
		}
		BrowserUtil.openUrl(location);
		return true;
	}

	/** Opens the task's web page; false for a null or empty URL. */
	public static boolean openTask(String url) {
		return openUrl(url);
	}

	/**
	 * Opens the task in the task editor when its repository is known and a workbench window is open, else its web
	 * page; false when neither can be opened.
	 */
	public static boolean openTask(org.eclipse.mylyn.tasks.core.ITask task) {
		if (task == null) {
			return false;
		}
		TaskRepository repository = TasksUiPlugin.getRepositoryManager().getRepository(task.getConnectorKind(),
				task.getRepositoryUrl());
		org.eclipse.ui.IWorkbenchWindow window = org.eclipse.ui.PlatformUI.isWorkbenchRunning()
				? org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				: null;
		if (repository != null && window != null && window.getActivePage() != null) {
			try {
				window.getActivePage().openEditor(new org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput(repository, task),
						org.eclipse.mylyn.tasks.ui.editors.TaskEditor.ID_EDITOR);
				return true;
			} catch (org.eclipse.ui.PartInitException e) {
				// its web page instead
			}
		}
		return openUrl(task.getUrl());
	}

	/** Opens the web page of the task with this id in the repository; false when the connector gives no URL. */
	public static boolean openTask(TaskRepository repository, String taskId) {
		AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(repository.getConnectorKind());
		if (connector == null) {
			return false;
		}
		return openUrl(connector.getTaskUrl(repository.getRepositoryUrl(), taskId));
	}

	/** Opens the repository's settings in the edit wizard; the dialog's return code. */
	public static int openEditRepositoryWizard(TaskRepository repository) {
		return new org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog(
				org.eclipse.mylyn.commons.workbench.WorkbenchUtil.getShell(),
				new org.eclipse.mylyn.internal.tasks.ui.wizards.EditRepositoryWizard(repository)).open();
	}

	/** Adds a new local task to the task list, with the summary of the mapping when one is given. */
	public static boolean openNewLocalTaskEditor(Shell shell, ITaskMapping taskSelection) {
		TaskList taskList = TasksUiPlugin.getTaskList();
		String summary = taskSelection != null && taskSelection.getSummary() != null
				? taskSelection.getSummary()
				: "New Task"; //$NON-NLS-1$
		LocalTask task = new LocalTask(String.valueOf(taskList.getNextLocalTaskId()), summary);
		if (taskSelection != null && taskSelection.getDescription() != null) {
			task.setNotes(taskSelection.getDescription());
		}
		taskList.addTask(task);
		return true;
	}

	/** Adds a local task to the task list that waits to be created in the repository of this kind and URL. */
	public static ITask createOutgoingNewTask(String connectorKind, String repositoryUrl) {
		TaskList taskList = TasksUiPlugin.getTaskList();
		LocalTask task = new LocalTask(String.valueOf(taskList.getNextLocalTaskId()), "New Task"); //$NON-NLS-1$
		task.setSynchronizationState(org.eclipse.mylyn.tasks.core.ITask.SynchronizationState.OUTGOING_NEW);
		task.setAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_CONNECTOR_KIND, connectorKind);
		task.setAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_REPOSITORY_URL, repositoryUrl);
		taskList.addTask(task);
		return task;
	}

	/** The repository a local task waiting to be created is meant for, if any. */
	public static TaskRepository getOutgoingNewTaskRepository(ITask task) {
		if (!(task instanceof LocalTask)) {
			return null;
		}
		String kind = task.getAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_CONNECTOR_KIND);
		String url = task.getAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_REPOSITORY_URL);
		return kind != null && url != null ? TasksUi.getRepositoryManager().getRepository(kind, url) : null;
	}

	/** Whether the task is a local task waiting to be created in a repository of this kind. */
	public static boolean isOutgoingNewTask(ITask task, String connectorKind) {
		return task instanceof LocalTask
				&& connectorKind.equals(task.getAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_CONNECTOR_KIND));
	}
}
