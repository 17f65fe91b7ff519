/*
 * Stand-in for the TEE Eclipse plug-in (not served): its state location and server manager.
 */
package com.microsoft.tfs.client.eclipse;

import com.microsoft.tfs.client.common.server.ServerManager;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * State location lies under java.io.tmpdir, not Eclipse's workspace metadata area.
 */
public class TFSEclipseClientPlugin {

	private static final TFSEclipseClientPlugin plugin = new TFSEclipseClientPlugin();

	private final ServerManager serverManager = new ServerManager();

	public static TFSEclipseClientPlugin getDefault() {
		return plugin;
	}

	public IPath getStateLocation() {
		File location = new File(System.getProperty("java.io.tmpdir"), "com.microsoft.tfs.client.eclipse");
		location.mkdirs();
		return new Path(location.getAbsolutePath());
	}

	public ServerManager getServerManager() {
		return serverManager;
	}
}
