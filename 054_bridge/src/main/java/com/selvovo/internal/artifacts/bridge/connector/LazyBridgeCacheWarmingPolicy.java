package com.selvovo.internal.artifacts.bridge.connector;

import com.selvovo.artifacts.ArtifactRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * {@link BridgeCacheWarmingPolicy} marker class that no action should be taken to warm the cache.
 */
public class LazyBridgeCacheWarmingPolicy extends AbstractBridgeCacheWarmingPolicy {

    /**
     * Must return without touching the repository or the monitor, so caches fill only through
     * normal use.
     */
    @Override
    public void warm(TaskRepository repository, ArtifactRepository artifactRepository, IProgressMonitor monitor) {
        // Intentionally does nothing.
    }

}
