/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction (not served): deleting tasks,
 * queries and categories: prepareDeletion deactivates the tasks and closes their editors, performDeletion removes
 * them (and the tasks' data) from the task list.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskCategory;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Unlike Mylyn's DeleteAction, which is a selection action that asks for confirmation before it
 * deletes, this stub holds only the two static steps and asks nothing.
 */
public class DeleteAction {

	public static void prepareDeletion(Collection<?> toDelete) {
		for (Object item : toDelete) {
			if (item instanceof ITask) {
				ITask task = (ITask) item;
				if (task.equals(TasksUiPlugin.getTaskActivityManager().getActiveTask())) {
					TasksUiPlugin.getTaskActivityManager().deactivateTask(task);
				}
				closeEditors(task);
			}
		}
	}

	private static void closeEditors(ITask task) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference reference : page.getEditorReferences()) {
					try {
						if (reference.getEditorInput() instanceof TaskEditorInput
								&& task.equals(((TaskEditorInput) reference.getEditorInput()).getTask())) {
							page.closeEditors(new IEditorReference[] { reference }, false);
						}
					} catch (PartInitException e) {
						// an editor that can't give its input shows no task
					}
				}
			}
		}
	}

	public static void performDeletion(Collection<?> toDelete) {
		for (Object item : toDelete.toArray()) {
			if (item instanceof ITask) {
				ITask task = (ITask) item;
				try {
					TasksUiPlugin.getTaskDataManager().deleteTaskData(task);
				} catch (CoreException e) {
					log(e.getStatus());
				}
				TasksUiPlugin.getTaskList().deleteTask(task);
			} else if (item instanceof RepositoryQuery) {
				TasksUiPlugin.getTaskList().deleteQuery((RepositoryQuery) item);
			} else if (item instanceof AbstractTaskCategory) {
				TasksUiPlugin.getTaskList().deleteCategory((AbstractTaskCategory) item);
			}
		}
	}

	private static void log(IStatus status) {
		if (Platform.isRunning()) {
			Platform.getLog(DeleteAction.class).log(status);
		}
	}
}
