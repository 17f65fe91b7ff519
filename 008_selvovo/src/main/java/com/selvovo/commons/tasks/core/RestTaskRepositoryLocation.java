/*
 * Web location whose credential lookup maps HTTP authentication onto the repository's stored
 * login.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RestTaskRepositoryLocation extends TaskRepositoryLocation {

	public RestTaskRepositoryLocation(TaskRepository taskRepository) {
		super(taskRepository);
	}

	@Override
	public AuthenticationCredentials getCredentials(AuthenticationType type) {
		// HTTP is served from the REPOSITORY credentials, so one stored login covers both; proxy
		// and other types pass through unchanged.
		if (type == AuthenticationType.REPOSITORY || type == AuthenticationType.HTTP) {
			return taskRepository.getCredentials(AuthenticationType.REPOSITORY);
		} else {
			return taskRepository.getCredentials(type);
		}
	}

}
