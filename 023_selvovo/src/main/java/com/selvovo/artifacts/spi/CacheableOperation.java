package com.selvovo.artifacts.spi;

/**
 * Results are cached only when an operation implements this and shouldCache() returns true. A null
 * key fails the lookup.
 */
public interface CacheableOperation {

    /**
     * Returns {@code true} if results from this operation should be cached; {@code false} otherwise.
     * 
     * @return whether or not this operation should be cached.
     */
    boolean shouldCache();

    /**
     * Returns the cache key for this operation.
     * 
     * @return cache key (not {@code null})
     */
    CacheKey getCacheKey();
}
