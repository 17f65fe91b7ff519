package com.selvovo.server.oslc.adapter.core.service;

import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;

public interface TaskListIndexService {
	/**
	 * Finds the tasks of a repository by title or key.
	 * 
	 * @return List of Tasks classes
	 */
	public List<ITask> findTasks(String repositoryUrl, String query);

	/**
	 * Looks up one task in a repository by its task ID.
	 */
	public ITask getTask(String repositoryUrl, String taskId);

}
