/*
 * Immutable value object that carries one task submission to listeners: whether the completion
 * state changed, the submitted task data, its repository and its connector. Equality and hashing
 * cover all four fields, and a null field equals only another null field.
 */
package com.selvovo.client.associations.core.events;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskSubmissionEvent {
	private final boolean completionStateChanged;
	private final TaskData taskData;
	private final TaskRepository taskRepository;
	private final AbstractRepositoryConnector connector;

	public TaskSubmissionEvent(boolean completionStateChanged, TaskData taskData, TaskRepository taskRepository,
			AbstractRepositoryConnector connector) {
		this.completionStateChanged = completionStateChanged;
		this.taskData = taskData;
		this.taskRepository = taskRepository;
		this.connector = connector;

	}

	public AbstractRepositoryConnector getConnector() {
		return connector;
	}

	public boolean isCompletionStateChanged() {
		return completionStateChanged;
	}

	public TaskData getTaskData() {
		return taskData;
	}

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	@Override
	public int hashCode() {
		// Each field is mixed in with the usual multiply-by-31 chain, and a null field contributes
		// 0.
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the flag
		// contributes what a boxed Boolean would.
		result = prime * result + (completionStateChanged ? 1231 : 1237);
		result = prime * result + ((connector == null) ? 0 : connector.hashCode());
		result = prime * result + ((taskData == null) ? 0 : taskData.hashCode());
		result = prime * result + ((taskRepository == null) ? 0 : taskRepository.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The instanceof test also admits subclasses, which compare equal when their four fields
		// match.
		if (!(obj instanceof TaskSubmissionEvent)) {
			return false;
		}
		TaskSubmissionEvent other = (TaskSubmissionEvent) obj;
		// The flag is compared first, being the cheapest field, and any mismatch returns false at
		// once.
		if (completionStateChanged != other.completionStateChanged) {
			return false;
		}
		if (connector == null) {
			if (other.connector != null) {
				return false;
			}
		} else if (!connector.equals(other.connector)) {
			return false;
		}
		if (taskData == null) {
			if (other.taskData != null) {
				return false;
			}
		} else if (!taskData.equals(other.taskData)) {
			return false;
		}
		if (taskRepository == null) {
			if (other.taskRepository != null) {
				return false;
			}
		} else if (!taskRepository.equals(other.taskRepository)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TaskSubmissionEvent [completionStateChanged=" + completionStateChanged + ", taskData=" + taskData
				+ ", taskRepository=" + taskRepository + ", connector=" + connector + "]";
	}

}
