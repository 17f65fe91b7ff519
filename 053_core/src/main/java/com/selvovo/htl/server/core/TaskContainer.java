package com.selvovo.htl.server.core;

import java.util.List;

/**
 * A TaskContainer represents a group of tasks. This can be a query, or a Category.
 * 
 */
public class TaskContainer extends TaskContainerHandle {

	/**
	 * Stays null until setTasks runs, while supportsSubTaskCreation starts as false.
	 */
	private List<TaskHandle> tasks;
	private boolean supportsSubTaskCreation = false;

	public TaskContainer() {
	}

	/**
	 * The summary comes first, then the identifier.
	 */
	public TaskContainer(String summary, String identifier) {
		super(summary, identifier);
	}

	public List<TaskHandle> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskHandle> tasks) {
		this.tasks = tasks;
	}

	public boolean isSupportsSubTaskCreation() {
		return supportsSubTaskCreation;
	}

	public void setSupportsSubTaskCreation(boolean supportsSubTaskCreation) {
		this.supportsSubTaskCreation = supportsSubTaskCreation;
	}

}
