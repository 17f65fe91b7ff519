/*
 * Holds the four inputs for building a task list index: the task list, its task data manager, the
 * repository manager and the index file location. Each field starts null and changes only through
 * its setter, which does no checks. The embedded provider fills all four once and caches the
 * context; the index service reads them back when it creates the index.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.context;

import java.io.File;

import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;

/**
 * Encapsulates the set of parameters required to initialize a task list index.
 * @see EmbeddedTaskListContextProvider
 * @see TaskListContextProvider
 */
public class TaskListContext {
	private TaskList taskList;
	private TaskDataManager taskDataManager;
	private TaskRepositoryManager repositoryManager;
	// location of the task list index
	private File taskListIndexFile;

	public TaskList getTaskList() {
		return taskList;
	}

	public void setTaskList(TaskList taskList) {
		this.taskList = taskList;
	}

	public TaskDataManager getTaskDataManager() {
		return taskDataManager;
	}

	public void setTaskDataManager(TaskDataManager taskDataManager) {
		this.taskDataManager = taskDataManager;
	}

	/**
	 * Returns null until a setter call; the embedded provider points it at a file in the bundle's
	 * state location.
	 */
	public File getTaskListIndexFile() {
		return taskListIndexFile;
	}

	public void setTaskListIndexFile(File taskListIndexFile) {
		this.taskListIndexFile = taskListIndexFile;
	}

	public TaskRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public void setRepositoryManager(TaskRepositoryManager taskRepositoryManager) {
		this.repositoryManager = taskRepositoryManager;
	}

}
