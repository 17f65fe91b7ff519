/*
 * Plugin activator that keeps a static instance and registers the core connector's client manager
 * as a listener on the Mylyn repository manager while the bundle runs. On stop, it removes that
 * same listener before clearing the instance.
 */
package com.selvovo.internal.ca.clarity.ppm.ui;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;

import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ClarityUiPlugin extends AbstractUIPlugin {

	private static ClarityUiPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// UI may not be available
		if (TasksUi.getRepositoryManager() != null && ClarityCorePlugin.getRepositoryConnector() != null) {
			TasksUi.getRepositoryManager().addListener(ClarityCorePlugin.getRepositoryConnector().getClientManager());
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// UI may not be available
		if (TasksUi.getRepositoryManager() != null && ClarityCorePlugin.getRepositoryConnector() != null) {
			TasksUi.getRepositoryManager()
					.removeListener(ClarityCorePlugin.getRepositoryConnector().getClientManager());
		}
		// The static instance is cleared before super.stop runs, so getDefault already returns
		// null while the bundle is stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns null before start and after stop.
	 */
	public static ClarityUiPlugin getDefault() {
		return plugin;
	}

}
