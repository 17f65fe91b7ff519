/*
 * Reacts to each SyncModelUpdatedEvent posted on a Guava event bus by refreshing the workspace
 * resource for synchronizer.xml in the server home project.
 */
package com.selvovo.internal.sync.studio.ui;

import com.google.common.eventbus.Subscribe;
import com.selvovo.server.core.ServerCore;
import com.selvovo.sync.core.persistence.SyncModelUpdatedEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class SyncModelUpdatedEventHandler {
	@Subscribe
	public void handle(SyncModelUpdatedEvent event) throws CoreException {
		final IPath configPath = new Path(ServerCore.getHomeProjectName() + "/" + "synchronizer.xml");

		final IFile configFile = ResourcesPlugin.getWorkspace().getRoot().getFile(configPath);
		// DEPTH_ONE on a file refreshes just that file; any CoreException from the refresh
		// propagates out of handle.
		configFile.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
	}

}
