/*
 * Checks a JIRA login by opening a connection to the given web location and reporting whether the
 * server accepted the credentials. An authentication rejection becomes false, while any other
 * failure is raised as a CoreException that carries the cause. The check reuses the local
 * configuration of a client already registered for the repository URL, or a default one when no
 * such client exists.
 */
package com.selvovo.atlassian.jira.sync.core;

import com.atlassian.connector.eclipse.internal.jira.core.JiraClientManager;
import com.atlassian.connector.eclipse.internal.jira.core.JiraCorePlugin;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraAuthenticationException;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraClient;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraLocalConfiguration;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class JiraAuthenticationService extends TaskRepositoryAuthenticationService {

	@Override
	protected boolean validateCredentials(TaskRepository repository, AbstractWebLocation location)
			throws CoreException {
		try {
			JiraClientManager clientManager = JiraCorePlugin.getClientManager();
			JiraLocalConfiguration localConfig = getOrCreateLocalConfig(repository);
			// Reaching the return below means validation threw nothing; no progress is reported
			// during the check.
			clientManager.validateConnection(location, localConfig, new NullProgressMonitor());
			return true;
		} catch (JiraAuthenticationException e) {
			return false;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.atlassian.connector.eclipse.internal.jira.core",
					"JIRA Login failed", e));
		}
	}

	/**
	 * A newly created configuration is not stored anywhere, so each call without a registered
	 * client builds a fresh default instance.
	 */
	private JiraLocalConfiguration getOrCreateLocalConfig(final TaskRepository repository) {
		final JiraClient client = JiraCorePlugin.getClientManager().getClient(repository.getRepositoryUrl());
		if (client != null) {
			return client.getLocalConfiguration();
		} else {
			return new JiraLocalConfiguration();
		}
	}

}
