/*
 * Plug-in activator that keeps the running instance and one repository connector in static fields.
 * On stop it first saves the connector's configuration and then clears both fields. Only code in
 * this package can set the connector.
 */
package com.selvovo.internal.serena.sbm.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SbmCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.selvovo.serena.sbm.core";

	// file with repository configuration
	private static final String REPOSITORY_CONFIGURATIONS_FILE_PATH = "repositoryConfigurations";

	// The shared instance
	private static SbmCorePlugin plugin;

	private static SbmRepositoryConnector connector;

	public SbmCorePlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The configuration is saved before the field is cleared, so the connector's state is
		// written on shutdown. A null connector means none was registered, and nothing is saved.
		if (connector != null) {
			connector.saveConfiguration();
			connector = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static SbmCorePlugin getDefault() {
		return plugin;
	}

	public static SbmRepositoryConnector getRepositoryConnector() {
		return connector;
	}

	static void setRepositoryConnector(SbmRepositoryConnector connector) {
		SbmCorePlugin.connector = connector;
	}

	public File getRepositoryConfigurationCache() {
		// Resolves the file inside the state location that the platform gives this bundle. The
		// file is not created or read here.
		IPath stateLocation = Platform.getStateLocation(getBundle());
		return stateLocation.append(REPOSITORY_CONFIGURATIONS_FILE_PATH).toFile();
	}
}
