/*
 * Hook for warming caches: an implementation gets the task repository, its artifact repository and
 * a progress monitor.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.ArtifactRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class AbstractBridgeCacheWarmingPolicy {
	public abstract void warm(TaskRepository taskRepository, ArtifactRepository repository, IProgressMonitor monitor);
}
