/*
 * Stand-in for the location service that Mylyn's repositories UI (bundle org.eclipse.mylyn.commons.repositories.ui, not
 * served) contributes to org.eclipse.mylyn.commons.repositories.core.locationServices: the served core's own service,
 * but the credentials a task repository persists are kept in Equinox secure storage rather than in memory.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.commons.repositories.core.auth.ICredentialsStore;
import org.eclipse.mylyn.internal.commons.repositories.core.LocationService;
import org.eclipse.mylyn.internal.commons.repositories.core.SecureCredentialsStore;

public class SecureLocationService extends LocationService {

	@Override
	public ICredentialsStore getCredentialsStore(String id) {
		return new SecureCredentialsStore(id);
	}
}
