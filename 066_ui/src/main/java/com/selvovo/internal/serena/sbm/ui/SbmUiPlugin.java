/*
 * Bundle activator for the SBM UI plugin. It keeps the running instance for getDefault. While the
 * bundle is started, it registers the core connector's client manager as a listener on the Mylyn
 * repository manager.
 */
package com.selvovo.internal.serena.sbm.ui;

import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;

import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class SbmUiPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.selvovo.serena.sbm.ui";

	private static SbmUiPlugin plugin;

	public SbmUiPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		// If either side is unavailable, registration is skipped; stop applies the same test, so
		// it removes only what start could have added.
		if (TasksUi.getRepositoryManager() != null && SbmCorePlugin.getRepositoryConnector() != null) {
			TasksUi.getRepositoryManager().addListener(
					SbmCorePlugin.getRepositoryConnector().getClientManager());
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {

		if (TasksUi.getRepositoryManager() != null && SbmCorePlugin.getRepositoryConnector() != null) {
			TasksUi.getRepositoryManager().removeListener(
					SbmCorePlugin.getRepositoryConnector().getClientManager());
		}
		plugin = null;

		super.stop(context);
	}

	public static SbmUiPlugin getDefault() {
		return plugin;
	}

}
