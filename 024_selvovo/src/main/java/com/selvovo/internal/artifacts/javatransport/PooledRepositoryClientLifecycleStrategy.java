/*
 * Holds validated pool sizes and a poll timeout, which ResourcePools reads through the getters
 * when it builds a pool for a snapshot.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;

import java.time.Duration;

public class PooledRepositoryClientLifecycleStrategy extends RepositoryClientLifecycleStrategy {
    /**
     * The public pooled() factory passes this value for both limits, giving 50 pooled and 50
     * active clients.
     */
    public static final int DEFAULT_POOL_MAX_SIZE = 50;
    public static final Duration DEFAULT_POLL_TIMEOUT = Duration.ofMinutes(2);

    private final int maximumPooledResources;
    private final int maximumResources;
    private final Duration pollTimeout;

    public PooledRepositoryClientLifecycleStrategy(int maximumPooledResources, int maximumResources) {
        this(maximumPooledResources, maximumResources, DEFAULT_POLL_TIMEOUT);
    }

    public PooledRepositoryClientLifecycleStrategy(int maximumPooledResources, int maximumResources,
            Duration pollTimeout) {

        // Zero is allowed. Because maximumResources must be at least maximumPooledResources, it is
        // also never negative; for example (5, 3) is rejected.
        Preconditions.checkArgument(maximumPooledResources >= 0, "maximumPooledResources must be >= 0");
        Preconditions.checkArgument(maximumResources >= maximumPooledResources,
                "maximumResources must be >= maximumPooledResources");
        Preconditions.checkNotNull(pollTimeout, "pollTimeout must be provided");
        // A zero timeout passes this check and only negative durations are refused.
        Preconditions.checkArgument(pollTimeout.isNegative() == false, "pollTimeout must be >= 0");

        this.maximumPooledResources = maximumPooledResources;
        this.maximumResources = maximumResources;
        this.pollTimeout = pollTimeout;
    }

    public int getMaximumPooledResources() {
        return maximumPooledResources;
    }

    public int getMaximumResources() {
        return maximumResources;
    }

    /**
     * ResourcePools ignores this value when maximumPooledResources is 0 and builds that pool
     * without a timeout.
     */
    public Duration getPollTimeout() {
        return pollTimeout;
    }
}
