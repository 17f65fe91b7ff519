package com.selvovo.commons.tasks.core;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Simple authenticator interface that connectors should provide to show a valid Mylyn authentication
 */
public abstract class TaskRepositoryAuthenticationService {

	public boolean authenticate(TaskRepository repository, String username, String password) throws CoreException {
		// Credentials are applied to a fresh repository built from the connector kind, URL and all
		// properties, so the caller's repository keeps its own credentials.
		TaskRepository copy = new TaskRepository(repository.getConnectorKind(), repository.getRepositoryUrl());
		for (Map.Entry<String, String> prop : repository.getProperties().entrySet()) {
			copy.setProperty(prop.getKey(), prop.getValue());
		}

		// Switched off before any credentials are set, so the username and password under test are
		// not persisted.
		copy.setShouldPersistCredentials(false);

		// Every type accepted by useUserCredentials gets the same username and password. By
		// default only REPOSITORY is accepted.
		for (AuthenticationType authType : AuthenticationType.values()) {
			if (useUserCredentials(authType)) {
				copy.setCredentials(authType, new AuthenticationCredentials(username, password), false);
			}
		}

		return validateCredentials(copy, new TaskRepositoryLocation(copy));
	}

	/**
	 * Implementations should check to see if the username password in the location are valid
	 * 
	 * @param location
	 */
	abstract protected boolean validateCredentials(TaskRepository repository, AbstractWebLocation location)
			throws CoreException;

	/**
	 * Returns true if the auth type should be derived from the repository user credentials. By default only
	 * {@link AuthenticationType#REPOSITORY} is.
	 * 
	 * @param authType
	 */
	protected boolean useUserCredentials(AuthenticationType authType) {
		if (authType == AuthenticationType.REPOSITORY) {
			// by default, update repository authentication
			return true;
		}
		return false;
	}
}
