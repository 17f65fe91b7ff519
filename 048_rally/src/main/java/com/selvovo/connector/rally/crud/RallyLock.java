/*
 * Serializes work per repository location with a reentrant lock. The locks are kept in a static
 * cache keyed by the repository's normalized location. lockOn returns a context bound to that
 * lock, and runInIsolation holds the lock for the whole callable, releasing it even on failure.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.selvovo.artifacts.ArtifactRepository;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RallyLock {
    /**
     * This instance serves only as the monitor that lockOn synchronizes on; the constructor is
     * private, so no other instance exists.
     */
    private static final RallyLock INSTANCE = new RallyLock();

    public static class LockContext {

        private final String key;

        private final Lock lock;

        /**
         * Repositories with the same normalized location get the same key, and therefore share one
         * lock.
         */
        private LockContext(ArtifactRepository repository) {
            this.key = createContextKey(repository);
            this.lock = getLock();
        }

        private Lock getLock() {
            try {
                // The cache's loader creates a ReentrantLock only when no lock exists for the key,
                // so all callers with that key get the same instance.
                return locks.get(key, () -> new ReentrantLock());
            } catch (ExecutionException e) {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
        }

        private String createContextKey(ArtifactRepository repository) {
            return repository.getNormalizedLocation().toString();
        }

        public <T> T runInIsolation(Callable<T> callable) {
            Preconditions.checkNotNull(callable, "Must provide a callable");
            // Because the lock is reentrant, a nested runInIsolation on the same thread and
            // repository does not deadlock.
            this.lock.lock();
            try {
                return callable.call();
            } catch (Exception e) {
                // Unchecked exceptions from the callable pass through unchanged, while checked
                // ones are wrapped in a RuntimeException.
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            } finally {
                this.lock.unlock();
            }
        }

    }

    /**
     * A lock that has not been accessed for one day is evicted, and the next lockOn for that key
     * creates a new one.
     */
    private static final Cache<String, Lock> locks = CacheBuilder.newBuilder().concurrencyLevel(1)
            .expireAfterAccess(1, TimeUnit.DAYS).build();

    public static LockContext lockOn(ArtifactRepository repository) {
        // Synchronizing on INSTANCE makes the creation of lock contexts one at a time across all
        // threads.
        synchronized (INSTANCE) {
            return new LockContext(repository);
        }
    }

    private RallyLock() {

    }

}
