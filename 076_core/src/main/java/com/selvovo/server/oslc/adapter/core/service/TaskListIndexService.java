package com.selvovo.server.oslc.adapter.core.service;

import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;

public interface TaskListIndexService {
	/**
	 * Finds the tasks of a project by title.
	 * 
	 * @return List of Tasks classes
	 */
	public List<ITask> findTasks(String projectId, String taskTitle);

	/**
	 * Looks up one task in a project by its task ID.
	 */
	public ITask getTask(String projectId, String taskId);

}
