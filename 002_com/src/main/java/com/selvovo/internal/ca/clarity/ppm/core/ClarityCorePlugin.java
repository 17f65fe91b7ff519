package com.selvovo.internal.ca.clarity.ppm.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Clarity core plug-in: holds the connector Mylyn created and the folder of
 * the cached repository configurations.
 */
public class ClarityCorePlugin extends Plugin {

	// folder with the repository configurations
	private static final String REPOSITORY_CONFIGURATIONS_FOLDER_PATH = "repositoryConfigurations"; //$NON-NLS-1$

	// The shared instance
	private static ClarityCorePlugin plugin;

	private static ClarityRepositoryConnector connector;

	public ClarityCorePlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (connector != null) {
			connector.getClientManager().writeCache();
			connector = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static ClarityCorePlugin getDefault() {
		return plugin;
	}

	public static ClarityRepositoryConnector getRepositoryConnector() {
		return connector;
	}

	static void setRepositoryConnector(ClarityRepositoryConnector connector) {
		ClarityCorePlugin.connector = connector;
	}

	public File getRepositoryConfigurationCache() {
		IPath stateLocation = Platform.getStateLocation(getBundle());
		return stateLocation.append(REPOSITORY_CONFIGURATIONS_FOLDER_PATH).toFile();
	}
}
