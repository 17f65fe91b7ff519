/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TaskDropListener (not served): hears tasks dropped on a task, to
 * link them or to add them to the task's open editor.
 */
package org.eclipse.mylyn.tasks.ui;

import java.util.Collection;

import org.eclipse.mylyn.tasks.core.ITask;

public abstract class TaskDropListener {

	public enum Operation {
		COPY, LINK, DROP_ON_TASK_EDITOR
	}

	public static class TaskDropEvent {

		private final Collection<ITask> tasks;

		private final ITask target;

		private final Operation operation;

		public TaskDropEvent(Collection<ITask> tasks, ITask target, Operation operation) {
			this.tasks = tasks;
			this.target = target;
			this.operation = operation;
		}

		public Collection<ITask> getTasks() {
			return tasks;
		}

		public ITask getTarget() {
			return target;
		}

		public Operation getOperation() {
			return operation;
		}
	}

	public abstract void tasksDropped(TaskDropEvent event);
}
