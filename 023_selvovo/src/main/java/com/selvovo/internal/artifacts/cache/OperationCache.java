package com.selvovo.internal.artifacts.cache;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.cache.Cache;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A cache of operation results keyed by repository plus CacheKey, with invalidation per repository
 * or for the whole cache.
 */
public interface OperationCache extends Cache {

    /**
     * Carries the operation so implementations can inspect it while loading. Subclasses supply
     * call(), which computes the uncached value. The operation must be non-null.
     */
    abstract class ValueLoader<T> implements Callable<T> {
        protected final Operation<T> operation;

        public ValueLoader(Operation<T> operation) {
            this.operation = checkNotNull(operation);
        }

        public Operation<T> getOperation() {
            return operation;
        }
    }

    /**
     * Returns the cached result of an operation.
     * <p>
     * If there is no cached value for the operation results, the {@code loader} will be used to obtain the value.
     * </p>
     * <p>
     * Implementations should be capable of accepting a {@code null} repository to support cases where the cache key is
     * complete.
     * </p>
     * 
     * @param repository
     *            repository the operation applies to
     * @param cacheKey
     *            cache key to identify unique operation within a cache
     * @param loader
     *            value loader used to compute the value if no cached value exists
     * @return operation results
     * @throws ExecutionException
     * @see #invalidate(ArtifactRepository)
     */
    <T> T get(@Nullable ArtifactRepository repository, CacheKey cacheKey, ValueLoader<T> loader)
            throws ExecutionException;

    /**
     * Invalidates all cache entries for the repository.
     * <p>
     * Implementations should be capable of accepting a {@code null} repository to support cases where the cache key is
     * complete.
     * </p>
     * 
     * @param repository
     *            {@link ArtifactRepository} for which all cache entries should be invalidated
     * @see #get(ArtifactRepository, CacheKey, ValueLoader)
     */
    void invalidate(@Nullable ArtifactRepository repository);

    /**
     * Invalidates all cache entries.
     * 
     * @see #get(ArtifactRepository, CacheKey, ValueLoader)
     */
    void invalidateAll();
}
