/*
 * Resolves the connector kind for a repository URL by looking the repository up in Tasks. An
 * unknown URL yields null rather than an exception.
 */
package com.selvovo.internal.sync.core.service;

import com.selvovo.internal.sync.core.Tasks;

import javax.inject.Inject;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskRepositoryService implements ITaskRepositoryService {
	private final Tasks tasks;

	@Inject
	public TaskRepositoryService(Tasks tasks) {
		// Tasks is not null-checked, so a missing instance fails on the first lookup.
		this.tasks = tasks;
	}

	@Override
	public String getConnectorKind(String repoUrl) {
		TaskRepository taskRepository = tasks.getRepository(repoUrl);
		if (taskRepository == null) {
			return null;
		}
		return taskRepository.getConnectorKind();
	}

}
