/*
 * Sits in a chain of operation handlers and routes cacheable operations through an OperationCache,
 * forwarding every other operation straight to the next handler. For a cacheable operation, the
 * cache is asked for a value under the operation's key and the context's repository. On a miss,
 * the supplied loader runs the rest of the chain, so the delegate executes only when no cached
 * result exists. Exceptions raised while loading are unwrapped, so callers see the original
 * failure.
 */
package com.selvovo.internal.artifacts.cache;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.CacheableOperation;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.operation.ChainingOperationInvocationHandler;
import com.selvovo.internal.artifacts.operation.OperationContext;
import com.selvovo.internal.artifacts.operation.OperationInvocationHandler;

import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.NonNull;

public class CacheOperationInvocationHandler extends ChainingOperationInvocationHandler {

    private final OperationCache cache;

    public CacheOperationInvocationHandler(OperationInvocationHandler delegate, OperationCache cache) {
        super(delegate);
        this.cache = checkNotNull(cache);
    }

    @NonNull
    @Override
    public <T> T perform(final Operation<T> operation, final OperationContext context) {
        if (shouldCache(operation)) {
            return getCachedResult(operation, context);
        } else {
            return chain(operation, context);
        }
    }

    private <T> T getCachedResult(final Operation<T> operation, final OperationContext context) {
        try {
            // computeCacheKey is evaluated before cache.get, so a null key fails with a
            // NullPointerException before the cache is consulted.
            return cache.get(context.getRepository(), computeCacheKey(operation),
                    new OperationCache.ValueLoader<T>(operation) {
                @Override
                public T call() {
                    return chain(operation, context);
                }
            });
        } catch (UncheckedExecutionException e) {
            // Throwables.propagate rethrows the cause unchanged when it is unchecked, and wraps a
            // checked cause in a RuntimeException.
            throw Throwables.propagate(e.getCause());
        } catch (ExecutionException e) {
            throw Throwables.propagate(e.getCause());
        }
    }

    private boolean shouldCache(Operation<?> operation) {
        // An operation that is not a CacheableOperation is never cached, and one that is gets
        // cached only while its shouldCache returns true.
        if (operation instanceof CacheableOperation && ((CacheableOperation) operation).shouldCache()) {
            return true;
        } else {
            return false;
        }
    }

    @VisibleForTesting
    CacheKey computeCacheKey(Operation<?> operation) {
        // The cast relies on shouldCache having been checked first; getCachedResult is only
        // reached on that path.
        CacheKey cacheKey = ((CacheableOperation) operation).getCacheKey();
        return checkNotNull(cacheKey, "Cache key must be non-null.");
    }

}
