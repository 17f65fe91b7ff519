/*
 * Stand-in for the Atlassian Connector's com.atlassian.connector.eclipse.internal.jira.core.JiraCorePlugin (not
 * served): the connector's id, kind and its one client manager.
 */
package com.atlassian.connector.eclipse.internal.jira.core;

public class JiraCorePlugin {

	public static final String ID_PLUGIN = "com.atlassian.connector.eclipse.jira.core"; //$NON-NLS-1$

	public static final String CONNECTOR_KIND = "jira"; //$NON-NLS-1$

	private static final JiraClientManager clientManager = new JiraClientManager();

	public static JiraClientManager getClientManager() {
		return clientManager;
	}

	private JiraCorePlugin() {
	}
}
