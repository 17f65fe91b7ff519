/*
 * Gates access to the task list service on a licensing check that subclasses supply through
 * computeAuthorized. authorizeAccess caches a positive result for good and retries a negative one
 * at most once per ten seconds, throwing LicensingException while access is denied.
 * licensingChanged clears the cache and fires a licensing event through the injected context
 * provider.
 */
package com.selvovo.htl.internal.server.core.service;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractTaskListLicensingService implements TaskListLicensingService {

	private static final long SECOND_IN_MILLIS = 1000;
	// Never recheck licensing faster than 10 seconds.
	private static final long MIN_CHECK_DELAY_IN_MILLIS = 10 * SECOND_IN_MILLIS;

	private long lastAccess = 0;
	private boolean authorized = false;
	@Autowired
	private TaskServiceContextProvider taskServiceContextProvider;

	@Override
	public final void authorizeAccess() throws LicensingException {
		synchronized (this) {
			if (!authorized) {
				long now = System.currentTimeMillis();
				// With lastAccess at 0 the first call always checks; after a failed check at time
				// t, calls up to t+10000 ms throw without rechecking.
				if (now - lastAccess > MIN_CHECK_DELAY_IN_MILLIS) {
					lastAccess = now;
					authorized = computeAuthorized();
				}
				if (!authorized) {
					throw new LicensingException(
							"Task list service is disabled due to licensing constraints.  Please verify that your Tasktop license is up to date.");
				}
			}
		}
	}

	protected abstract boolean computeAuthorized();

	protected void licensingChanged() {

		try {
			this.lastAccess = 0;
			this.authorized = false;
			// Reset the cached state so the next access rechecks, and notify listeners of the change.
			if (taskServiceContextProvider != null) {
				TaskServiceContext taskServiceContext = taskServiceContextProvider.getTaskServiceContext();
				if (taskServiceContext != null) {
					taskServiceContext.fireLicensingEvent();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
