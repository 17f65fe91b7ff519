/*
 * Maps entity snapshots to resource pools for one repository and one client type, creating each
 * pool on its first request. The strategy decides the pool type: a single client leased by one
 * operation at a time, one client shared concurrently, or a sized pool. Each pool gets a
 * RepositoryClientLifecycleResourceProvider that creates and disposes clients through the
 * lifecycle with the snapshot as context.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycle;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.state.ResourcePool;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Holds the resource pools key to the managed resource type T. The instances of this class must be managed as singletons by Guice with a scope that represents the repository, i.e. the lifecycle of a client.
 *
 * @param <T>
 *            the type of resources managed
 */
public class ResourcePools<T> {
    /**
     * The shared exclusive pool holds one client, so a second operation waits up to this long for
     * it to come back.
     */
    private static final Duration SHARED_EXCLUSIVE_POLL_TIMEOUT = Duration.ofMinutes(60);

    private final ArtifactRepository repository;

    final RepositoryClientLifecycleStrategy lifecycleStrategy;
    final RepositoryClientLifecycle<T> clientLifecycle;

    /**
     * Equal snapshots resolve to the same pool, so the snapshot's equality decides which
     * operations share clients.
     */
    private final Cache<EntitySnapshot, ResourcePool<T>> resourcePoolByKey;

    /**
     * Adapts the lifecycle to ResourcePool, creating clients with this repository and the
     * snapshot's entity and disposing them through the lifecycle.
     */
    static class RepositoryClientLifecycleResourceProvider<T> implements ResourcePool.ResourceProvider<T> {
        private final RepositoryClientLifecycle<T> clientLifecycle;
        private final ArtifactRepository repository;
        private final Entity context;

        public RepositoryClientLifecycleResourceProvider(RepositoryClientLifecycle<T> clientLifecycle,
                ArtifactRepository repository, Entity context) {
            this.clientLifecycle = Preconditions.checkNotNull(clientLifecycle);
            this.repository = Preconditions.checkNotNull(repository);
            this.context = Preconditions.checkNotNull(context);
        }

        @NonNull
        public T newResource() {
            return clientLifecycle.create(repository, context);
        }

        public void close(T resource) {
            clientLifecycle.dispose(resource);
        }
    }

    ResourcePools(ArtifactRepository repository, RepositoryClientLifecycleStrategy lifecycleStrategy,
            RepositoryClientLifecycle<T> clientLifecycle) {
        this.repository = Preconditions.checkNotNull(repository);
        this.lifecycleStrategy = Preconditions.checkNotNull(lifecycleStrategy);
        this.clientLifecycle = Preconditions.checkNotNull(clientLifecycle);
        this.resourcePoolByKey = createCacheBuilder().build();
    }

    /**
     * Pools for all strategies except shared exclusive expire after they go unaccessed for the
     * lifecycle's expiry, 10 minutes by default. The single shared exclusive pool is therefore
     * kept for as long as this instance lives.
     */
    CacheBuilder<Object, Object> createCacheBuilder() {
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
        if (!(lifecycleStrategy instanceof SharedExclusiveRepositoryClientLifecycleStrategy)) {
            cacheBuilder.expireAfterAccess(clientLifecycle.getResourcePoolExpiry().toNanos(), TimeUnit.NANOSECONDS);
        }
        return cacheBuilder;
    }

    public ResourcePool<T> getResourcePool(EntitySnapshot context) {
        Preconditions.checkNotNull(context);
        try {
            // Guava's Cache.get runs the loader only when no pool is cached for this snapshot, and
            // concurrent callers with the same snapshot receive the one loaded pool.
            return resourcePoolByKey.get(context, new Callable<ResourcePool<T>>() {

                @Override
                public ResourcePool<T> call() {
                    RepositoryClientLifecycleResourceProvider<T> resourceProvider = new RepositoryClientLifecycleResourceProvider<T>(
                            clientLifecycle, repository, context);

                    if (lifecycleStrategy instanceof SharedExclusiveRepositoryClientLifecycleStrategy) {
                        return new ResourcePool<>(resourceProvider, 1, 1, SHARED_EXCLUSIVE_POLL_TIMEOUT);
                    }

                    else if (lifecycleStrategy instanceof SharedConcurrentRepositoryClientLifecycleStrategy) {
                        return new SharedConcurrentResourcePool<>(resourceProvider);
                    }

                    // pooled
                    else {
                        // Any strategy other than the three known types fails here with a
                        // ClassCastException.
                        PooledRepositoryClientLifecycleStrategy pooledStrategy = PooledRepositoryClientLifecycleStrategy.class
                                .cast(lifecycleStrategy);

                        // With no pooled resources the pool is built without a poll timeout; for
                        // example, pooled(0, 10) allows up to 10 active clients and keeps none for
                        // reuse.
                        if (pooledStrategy.getMaximumPooledResources() == 0) {
                            return new ResourcePool<>(resourceProvider, pooledStrategy.getMaximumPooledResources(),
                                    pooledStrategy.getMaximumResources());
                        }

                        return new ResourcePool<T>(resourceProvider, pooledStrategy.getMaximumPooledResources(),
                                pooledStrategy.getMaximumResources(), pooledStrategy.getPollTimeout());
                    }
                }
            });
        } catch (ExecutionException e) {
            // Checked failures while loading are rethrown as the connector's own exception, with
            // the cause attached.
            throw new ConnectorException("Unable to acquire resource pool", e);
        }
    }
}
