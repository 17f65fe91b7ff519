package com.selvovo.artifacts.javatransport;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.javatransport.PooledRepositoryClientLifecycleStrategy;
import com.selvovo.internal.artifacts.javatransport.SharedConcurrentRepositoryClientLifecycleStrategy;
import com.selvovo.internal.artifacts.javatransport.SharedExclusiveRepositoryClientLifecycleStrategy;

import java.time.Duration;

/**
 * The base class for implementing a repository client lifecycle strategy. Create an instance of this class via one of
 * this class's static methods.
 */
@NoExtend
@SuppressWarnings("restriction")
public abstract class RepositoryClientLifecycleStrategy {

    /**
     * Create a lifecycle strategy based on pooling resources (the default pool configuration is provided by default)
     */
    public static RepositoryClientLifecycleStrategy pooled() {
        // The default size is used for both limits, so up to 50 clients may be active and all 50
        // may be kept for re-use.
        return pooled(PooledRepositoryClientLifecycleStrategy.DEFAULT_POOL_MAX_SIZE,
                PooledRepositoryClientLifecycleStrategy.DEFAULT_POOL_MAX_SIZE);
    }

    /**
     * Create a lifecycle strategy based on pooling resources
     *
     * @param maximumPooledResources
     *            the maximum number of resources pooled for re-use
     * @param maximumResources
     *            the maximum number of resources active at any one time
     */
    public static RepositoryClientLifecycleStrategy pooled(int maximumPooledResources, int maximumResources) {
        // The default poll timeout of two minutes applies.
        return new PooledRepositoryClientLifecycleStrategy(maximumPooledResources, maximumResources,
                PooledRepositoryClientLifecycleStrategy.DEFAULT_POLL_TIMEOUT);
    }

    /**
     * Create a lifecycle strategy based on pooling resources
     *
     * @param maximumPooledResources
     *            the maximum number of resources pooled for re-use
     * @param maximumResources
     *            the maximum number of resources active at any one time
     * @param pollTimeout
     *            the time to wait when attempting to check out a client from the pool.
     */
    public static RepositoryClientLifecycleStrategy pooled(int maximumPooledResources, int maximumResources,
            Duration pollTimeout) {
        // The strategy constructor rejects a negative maximumPooledResources, a maximumResources
        // below it, and a negative pollTimeout with IllegalArgumentException. A null pollTimeout
        // is rejected with NullPointerException.
        return new PooledRepositoryClientLifecycleStrategy(maximumPooledResources, maximumResources, pollTimeout);
    }

    /**
     * Create a lifecycle strategy based on sharing a single resource among all callers
     */
    @SuppressWarnings("restriction")
    public static RepositoryClientLifecycleStrategy sharedExclusive() {
        return new SharedExclusiveRepositoryClientLifecycleStrategy();
    }

    /**
     * Create a lifecycle strategy based on a single resource that can be used concurrently
     */
    @SuppressWarnings("restriction")
    public static RepositoryClientLifecycleStrategy sharedConcurrent() {
        return new SharedConcurrentRepositoryClientLifecycleStrategy();
    }

    /**
     * ResourcePools knows only the three strategies built by the factories above. Any other
     * subclass fails the cast to the pooled strategy when a pool is built.
     */
    protected RepositoryClientLifecycleStrategy() {
    }
}
