/*
 * Looks up adapter objects for a repository connector: the two typed helpers delegate to
 * loadAdapter, which asks the connector itself first, then the platform adapter manager, and
 * returns null if neither supplies one.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;

/**
 * Utility method for obtaining an adapter for this core tasks client.
 */
public class RepositoryUtils {
	public static TaskRepositoryAuthenticationService loadAuthenticationAdapter(
			AbstractRepositoryConnector repositoryConnector) {
		return loadAdapter(repositoryConnector, TaskRepositoryAuthenticationService.class);
	}

	public static RepositoryConnectorAdapter loadRepositoryConnectorAdapter(
			AbstractRepositoryConnector repositoryConnector) {
		return loadAdapter(repositoryConnector, RepositoryConnectorAdapter.class);
	}

	public static <T> T loadAdapter(AbstractRepositoryConnector repositoryConnector, Class<T> adapterInterface) {

		IAdapterManager adapterManager = Platform.getAdapterManager();
		T internalApi = null;

		if (repositoryConnector instanceof IAdaptable) {
			internalApi = ((IAdaptable) repositoryConnector).getAdapter(adapterInterface);
		}
		// Reached when the connector is not IAdaptable or returned null; the manager is queried by
		// the interface name, and the unchecked cast assumes whatever it returns is an instance of
		// T.
		if (internalApi == null) {
			internalApi = (T) (adapterManager.loadAdapter(repositoryConnector, adapterInterface.getName()));
		}
		return internalApi;
	}
}
