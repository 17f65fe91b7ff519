/*
 * Pairs one task mapping with a task repository as a model connection; its hash mixes the mapping
 * with 31 and then the repository with 83.
 */
package com.selvovo.internal.sync.architect.model.connections;

import com.selvovo.internal.sync.architect.model.IModelConnection;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskMappingToQueryConnection implements IModelConnection {

	TaskMapping taskMapping;

	TaskRepository repos;

	public TaskMappingToQueryConnection(TaskMapping taskMapping, TaskRepository repos) {
		this.taskMapping = taskMapping;
		this.repos = repos;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// The cast to Object does not change which hashCode runs, and both fields must be non-null
		// here.
		result = PRIME * result + ((Object) taskMapping).hashCode();
		result = 83 * result + repos.hashCode();
		return result;
	}

	public TaskMapping getTaskMapping() {
		return taskMapping;
	}

	public TaskRepository getRepos() {
		return repos;
	}
}
