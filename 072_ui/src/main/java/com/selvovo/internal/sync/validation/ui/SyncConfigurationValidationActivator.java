/*
 * Starting the bundle schedules one background job that validates the workspace configuration.
 * Stopping does nothing, so a running job is not cancelled.
 */
package com.selvovo.internal.sync.validation.ui;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SyncConfigurationValidationActivator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		SyncConfigurationValidationJob job = new SyncConfigurationValidationJob();
		job.schedule();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// do nothing
	}

}
