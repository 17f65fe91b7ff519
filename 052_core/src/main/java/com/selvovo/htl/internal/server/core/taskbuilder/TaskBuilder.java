package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Builds the sections of a task and moves data between the task data and the task sent to the client.
 */
public interface TaskBuilder {

	/**
	 * Obtain a list of sections (in order) which should be available for the given task, given the
	 * specified TaskData and TaskDataModel.
	 */
	ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData);

	/**
	 * Obtain the section specified by 'section' using the given TaskDataModel as the context for
	 * the task being considered.
	 */
	Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata, TaskAttribute root);

	/**
	 * Adds required information and data values from the specified taskData to the given task.
	 * 
	 * @param task
	 *            - POJO representation of the task we are sending to the client
	 */
	public void populate(Task task, ITask iTask, TaskData taskData, TaskServiceContext context, RenderingMode renderingMode);

	/**
	 * Adds required information and data values from the specified task to the given taskDataModel.
	 */
	public void updateTaskDataModel(TaskDataModel model, Task task);
}
