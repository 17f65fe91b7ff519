/*
 * Holds the running instance of the bundle's activator in a static field from start to stop, so
 * getDefault returns it while the bundle is active and null before start and after stop.
 */
package com.selvovo.sync.ui.application;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the studio application bundle.
 */
public class TasktopSyncApplicationPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.selvovo.sync.ui.application";

	private static TasktopSyncApplicationPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static TasktopSyncApplicationPlugin getDefault() {
		return plugin;
	}
}
