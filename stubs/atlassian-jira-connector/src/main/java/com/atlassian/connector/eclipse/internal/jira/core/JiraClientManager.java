/*
 * Stand-in for the Atlassian Connector's com.atlassian.connector.eclipse.internal.jira.core.JiraClientManager (not
 * served): the clients by repository URL, and the check of a connection before a repository is kept.
 */
package com.atlassian.connector.eclipse.internal.jira.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;

import com.atlassian.connector.eclipse.internal.jira.core.service.JiraClient;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraException;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraLocalConfiguration;

public class JiraClientManager {

	private final Map<String, JiraClient> clientByUrl = new ConcurrentHashMap<String, JiraClient>();

	/** The client of the repository URL, or null when there is none. */
	public JiraClient getClient(String url) {
		return clientByUrl.get(url);
	}

	public JiraClient addClient(AbstractWebLocation location, JiraLocalConfiguration configuration) {
		JiraClient client = new JiraClient(location, configuration);
		clientByUrl.put(location.getUrl(), client);
		return client;
	}

	public void removeClient(String url) {
		clientByUrl.remove(url);
	}

	/**
	 * Logs in to the server at the location with its credentials.
	 * 
	 * @throws JiraException
	 *             a JiraAuthenticationException when the credentials are refused
	 */
	public void validateConnection(AbstractWebLocation location, JiraLocalConfiguration configuration,
			IProgressMonitor monitor) throws JiraException {
		new JiraClient(location, configuration).getCurrentUser(monitor);
	}
}
