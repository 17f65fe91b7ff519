package com.selvovo.internal.ibm.rrc.core;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the com.selvovo.ibm.rrc.core plug-in. It knows the one repository connector, which registers
 * itself on creation, and where the repository configurations are cached.
 */
public class RRCCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.selvovo.ibm.rrc.core"; //$NON-NLS-1$

	private static final String REPOSITORY_CONFIGURATIONS_FILE = "repositoryConfigurations"; //$NON-NLS-1$

	private static RRCCorePlugin plugin;

	private static RRCRepositoryConnector repositoryConnector;

	public RRCCorePlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// the cached configurations are written back before the connector is let go
		if (repositoryConnector != null) {
			repositoryConnector.getClientManager().writeCache();
			repositoryConnector = null;
		}
		plugin = null;
		super.stop(context);
	}

	public static RRCCorePlugin getDefault() {
		return plugin;
	}

	public static void setRepositoryConnector(RRCRepositoryConnector connector) {
		repositoryConnector = connector;
	}

	public static RRCRepositoryConnector getRepositoryConnector() {
		return repositoryConnector;
	}

	/**
	 * @return the file in this plug-in's state area that holds the cached repository configurations
	 */
	public File getRepositoryConfigurationCache() {
		IPath stateLocation = Platform.getStateLocation(getBundle());
		return stateLocation.append(REPOSITORY_CONFIGURATIONS_FILE).toFile();
	}
}
