/*
 * Adapts a BugzillaRepositoryConnector to the shared task layer's service types. Each call wraps
 * the given connector in a new authentication service or connector adapter, and nothing is cached
 * between calls.
 */
package com.selvovo.internal.mozilla.bugzilla.adapter;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.mylyn.internal.bugzilla.core.BugzillaRepositoryConnector;

public class BugzillaAdapterFactory implements IAdapterFactory {

	private static final Class[] ADAPTER_LIST = new Class[] { TaskRepositoryAuthenticationService.class, };

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if (adaptableObject instanceof BugzillaRepositoryConnector) {
			// The authentication type is tested first, so an adapter type that matched both checks
			// would get the authentication service.
			if (TaskRepositoryAuthenticationService.class.isAssignableFrom(adapterType)) {
				return new BugzillaAuthenticationService((BugzillaRepositoryConnector) adaptableObject);
			} else if (RepositoryConnectorAdapter.class.isAssignableFrom(adapterType)) {
				return new BugzillaRepositoryConnectorAdapter((BugzillaRepositoryConnector) adaptableObject);
			}
		}
		// For connectors that do not want to, or cannot, have an adapter.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class[] getAdapterList() {
		// The same static array is returned on every call, so callers share one instance.
		return ADAPTER_LIST;
	}
}
