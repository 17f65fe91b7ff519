/*
 * Bundles a task's field data with its message surface; workflow listeners receive both together.
 */
package com.selvovo.tasks.workflow.core.dom;

/**
 * DOM for tasks
 */
public class DOM {

	private final ITask task;

	private final ITaskUi taskUi;

	public DOM(ITask task, ITaskUi taskUi) {
		this.task = task;
		this.taskUi = taskUi;
	}

	public ITask getTask() {
		return task;
	}

	public ITaskUi getTaskUi() {
		return taskUi;
	}
}
