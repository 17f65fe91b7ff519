/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.TaskMigrator (not served): carries a task's
 * local planning (scheduled date, due date if asked, estimate, categories) over to the task that replaces it, and
 * deletes the old task if asked.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskCategory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskMigrator {

	private final ITask oldTask;

	private boolean delete;

	private boolean migrateDueDate = true;

	public TaskMigrator(ITask oldTask) {
		this.oldTask = oldTask;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public void setMigrateDueDate(boolean migrateDueDate) {
		this.migrateDueDate = migrateDueDate;
	}

	public void execute(ITask newTask) {
		AbstractTask from = (AbstractTask) oldTask;
		AbstractTask to = (AbstractTask) newTask;
		TaskActivityManager activityManager = TasksUiPlugin.getTaskActivityManager();
		if (from.getScheduledForDate() != null) {
			activityManager.setScheduledFor(to, from.getScheduledForDate());
		}
		if (migrateDueDate && from.getDueDate() != null) {
			activityManager.setDueDate(to, from.getDueDate());
		}
		// Only the scheduled date, due date, estimate and categories move here; Mylyn's migrator
		// also carries over the private notes and moves the task context to the new task.
		to.setEstimatedTimeHours(from.getEstimatedTimeHours());
		TaskList taskList = TasksUiPlugin.getTaskList();
		for (AbstractTaskContainer container : from.getParentContainers()) {
			if (container instanceof TaskCategory) {
				taskList.addTask(to, container);
			}
		}
		if (delete) {
			taskList.deleteTask(from);
		}
	}
}
