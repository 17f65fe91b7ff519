/*
 * Stand-in for the Atlassian Connector's com.atlassian.connector.eclipse.internal.jira.core.JiraClientFactory (not
 * served): the client of a task repository, made on first use from the repository's location and kept by the
 * client manager.
 */
package com.atlassian.connector.eclipse.internal.jira.core;

import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

import com.atlassian.connector.eclipse.internal.jira.core.service.JiraClient;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraLocalConfiguration;

public class JiraClientFactory {

	private static final JiraClientFactory instance = new JiraClientFactory(JiraCorePlugin.getClientManager());

	private final JiraClientManager clientManager;

	public JiraClientFactory(JiraClientManager clientManager) {
		this.clientManager = clientManager;
	}

	public static JiraClientFactory getDefault() {
		return instance;
	}

	public synchronized JiraClient getJiraClient(TaskRepository repository) {
		JiraClient client = clientManager.getClient(repository.getRepositoryUrl());
		if (client == null) {
			client = clientManager.addClient(new TaskRepositoryLocation(repository), new JiraLocalConfiguration());
		}
		return client;
	}
}
