/*
 * Stand-in for Subclipse's UI plug-in (not served): gives the repository manager.
 */
package org.tigris.subversion.subclipse.ui;

import org.tigris.subversion.subclipse.core.RepositoryManager;

public class SVNUIPlugin {

	private static final SVNUIPlugin plugin = new SVNUIPlugin();

	private final RepositoryManager repositoryManager = new RepositoryManager();

	public static SVNUIPlugin getPlugin() {
		return plugin;
	}

	public RepositoryManager getRepositoryManager() {
		return repositoryManager;
	}
}
