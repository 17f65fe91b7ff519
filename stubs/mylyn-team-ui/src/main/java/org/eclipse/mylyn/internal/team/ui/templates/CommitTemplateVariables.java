/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateVariables (not served): what the
 * commit template variables read from a task: its task data as a task mapping.
 */
package org.eclipse.mylyn.internal.team.ui.templates;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

public class CommitTemplateVariables {

	/** The task's data as a mapping, or null when the task has no data here. */
	public static ITaskMapping getTaskMapping(ITask task) {
		try {
			TaskData data = TasksUiPlugin.getTaskDataManager().getTaskData(task);
			return data != null ? new TaskMapper(data) : null;
		} catch (CoreException e) {
			return null;
		}
	}
}
