/*
 * Validates a user name and password against the task repositories. It walks every repository that
 * the configuration allows for authentication and whose connector provides an authentication
 * adapter, and it stops at the first one that accepts the credentials. If none accepts them, it
 * reports a service error when any repository threw, and otherwise reports bad credentials. The
 * taskServiceContextProvider and configuration must both be set before use.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.auth;

import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterConfiguration;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.SpringSecurityMessageSource;

public class TaskListUserAuthenticationServiceBean implements UserAuthenticationService {
	protected MessageSourceAccessor messages = SpringSecurityMessageSource.getAccessor();
	@Autowired
	private TaskServiceContextProvider taskServiceContextProvider;

	private OslcAdapterConfiguration configuration;

	public TaskServiceContextProvider getTaskServiceContextProvider() {
		return taskServiceContextProvider;
	}

	public void setTaskServiceContextProvider(TaskServiceContextProvider taskServiceContextProvider) {
		this.taskServiceContextProvider = taskServiceContextProvider;
	}

	@Override
	public void validateCredentials(String username, Authentication authentication) throws AuthenticationException {
		// Other token types are refused because only this type carries a password credential to
		// read.
		if (!(authentication instanceof UsernamePasswordAuthenticationToken)) {
			throw new BadCredentialsException(messages.getMessage(
					"AbstractUserDetailsAuthenticationProvider.onlySupports",
					"Only UsernamePasswordAuthenticationToken is supported"));
		}

		final Object credentials = ((UsernamePasswordAuthenticationToken) authentication).getCredentials();

		if (credentials == null) {
			throw new BadCredentialsException(messages.getMessage(
					"AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"), null);
		}

		// Any credentials object is turned into its string form; an empty result is rejected like
		// a missing one.
		final String providedPassword = credentials.toString();

		if (providedPassword.length() == 0) {
			throw new BadCredentialsException(messages.getMessage(
					"AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"), null);
		}

		boolean credentialsValidated = false;
		CoreException lastAuthenticationServiceException = null;
		// Repositories are read afresh on each call, so repositories added or removed since the
		// last call take part immediately.
		TaskServiceContext taskServiceContext = taskServiceContextProvider.getTaskServiceContext();
		List<TaskRepository> repositories = taskServiceContext.getRepositoryManager().getAllRepositories();
		for (TaskRepository repository : repositories) {
			// Repositories whose URL the configuration excludes are skipped entirely, so they can
			// neither accept the credentials nor record an error.
			if (!configuration.canAuthenticateWithRepository(repository.getRepositoryUrl())) {
				continue;
			}
			// load the repository connector
			String connectorKind = repository.getConnectorKind();
			AbstractRepositoryConnector repositoryConnector = taskServiceContext.getRepositoryManager()
					.getRepositoryConnector(connectorKind);
			// A repository whose connector kind has no registered connector is skipped rather than
			// counted as a failure.
			if (repositoryConnector == null) {
				continue;
			}
			TaskRepositoryAuthenticationService authenticationService = RepositoryUtils
					.loadAuthenticationAdapter(repositoryConnector);
			if (authenticationService == null) {
				// This repository connector doesn't implement authentication.
				continue;
			}
			try {
				// A false result just moves on to the next repository, so one accepting repository
				// is enough.
				if (authenticationService.authenticate(repository, username, providedPassword)) {
					credentialsValidated = true;
					break;
				}
			} catch (CoreException e) {
				// Only the most recent exception is kept, and the loop goes on, because a later
				// repository may still accept the credentials.
				lastAuthenticationServiceException = e;
			}
		}

		// For example, if repository A throws and repository B returns false, the caller gets an
		// AuthenticationServiceException carrying A's message, not bad credentials.
		if (!credentialsValidated) {
			// throw an exception if we saw an exception; provide the last exception to help the user determine what's
			// wrong
			if (lastAuthenticationServiceException != null) {
				throw new AuthenticationServiceException("One or more repositories could not validate credentials: "
						+ lastAuthenticationServiceException.getMessage(), lastAuthenticationServiceException);
			}
			// Reached when no repository was eligible or every eligible one returned false without
			// throwing.
			throw new BadCredentialsException(messages.getMessage(
					"AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials"), null);
		}
	}

	public OslcAdapterConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(OslcAdapterConfiguration configuration) {
		this.configuration = configuration;
	}

}
