/*
 * A leaf node for a single task under a repository node, built from a task URL and the resolved
 * Mylyn task, which may be null. The label falls back to the URL when no task is present, and
 * adapter requests for the task types return the wrapped task. Equality uses the owning repository
 * node and the URL, not the task object.
 */
package com.selvovo.internal.sync.studio.ui.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

public class SyncTaskWrapper extends SyncUiObject {

	/**
	 * Set by SyncRepositoryWrapper.setTaskWrapper and returned as the parent; it stays null until
	 * then.
	 */
	private SyncRepositoryWrapper repository;

	private final String taskUrl;
	private final ITask task;

	public SyncTaskWrapper(String taskUrl, ITask task) {
		this.taskUrl = taskUrl;
		this.task = task;
	}

	@Override
	public String getLabel() {
		String label = taskUrl;
		if (task != null) {
			// With key ABC-1 and summary Fix, the label becomes "ABC-1: Fix".
			if (task.getTaskKey() != null) {
				label = task.getTaskKey() + ": ";
			}
			label += task.getSummary();
		}

		return label;
	}

	@Override
	public ImageDescriptor getImage() {
		return TasksUiImages.TASK;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Both the Mylyn task interface and the internal task class are answered with the same
		// task object, which may be null.
		if (ITask.class.equals(adapter) || AbstractTask.class.equals(adapter)) {
			return task;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public List<SyncUiObject> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public SyncUiObject getParent() {
		return repository;
	}

	public ITask getTask() {
		return this.task;
	}

	public SyncRepositoryWrapper getRepository() {
		return repository;
	}

	public void setRepository(SyncRepositoryWrapper repository) {
		this.repository = repository;
	}

	/**
	 * The repository hash recurses into SyncRepositoryWrapper.hashCode, so changing the owning
	 * node after adding this wrapper to a hash set moves its bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((repository == null) ? 0 : repository.hashCode());
		result = prime * result + ((taskUrl == null) ? 0 : taskUrl.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		SyncTaskWrapper other = (SyncTaskWrapper) obj;
		if (repository == null) {
			if (other.repository != null) {
				return false;
			}
		} else if (!repository.equals(other.repository)) {
			return false;
		}
		if (taskUrl == null) {
			if (other.taskUrl != null) {
				return false;
			}
		} else if (!taskUrl.equals(other.taskUrl)) {
			return false;
		}
		return true;
	}

}
