/*
 * Supplies JIRA-specific services for a JiraRepositoryConnector through the Eclipse adapter
 * mechanism, either an authentication service or a repository adapter wrapping that connector.
 * Each request creates a new instance, and any other object or type yields null.
 */
package com.selvovo.atlassian.jira.sync.core;

import com.atlassian.connector.eclipse.internal.jira.core.JiraRepositoryConnector;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;

import org.eclipse.core.runtime.IAdapterFactory;

public class JiraRepositoryConnectorAdapterFactory implements IAdapterFactory {

	private static final Class<?>[] ADAPTER_LIST = new Class<?>[] { TaskRepositoryAuthenticationService.class };

	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if (adaptableObject instanceof JiraRepositoryConnector) {
			// This matches the requested type or any subtype of it.
			if (TaskRepositoryAuthenticationService.class.isAssignableFrom(adapterType)) {
				return new JiraAuthenticationService();
			} else if (RepositoryConnectorAdapter.class.isAssignableFrom(adapterType)) {
				return new JiraRepositoryConnectorAdapter((JiraRepositoryConnector) adaptableObject);
			}
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		// Only the authentication service type is declared here.
		return ADAPTER_LIST;
	}

}
