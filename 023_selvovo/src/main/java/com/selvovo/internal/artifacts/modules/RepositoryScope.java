/*
 * Guice scope that caches one value per repository and key in a single Guava cache shared by all
 * threads, while each thread tracks its active repository on its own stack. enterFor and exit
 * bracket the work, and a scoped get builds its cache key from the thread's innermost repository.
 * Each entry loads at most once until invalidate removes it and closes it if it is Closeable. Load
 * failures are unwrapped so a ConnectorException reaches the caller unchanged.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.google.inject.Scope;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.io.Closeable;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.LoggerFactory;

public class RepositoryScope implements Scope {

    private final Cache<RepositoryScopeKey, Object> cache;
    private final ThreadLocal<Deque<ArtifactRepository>> activeRepositoryStack = ThreadLocal.withInitial(
            ArrayDeque::new);

    public RepositoryScope() {
        // Built without size or time limits, so entries stay until invalidated.
        this(CacheBuilder.newBuilder().build());
    }

    RepositoryScope(Cache<RepositoryScopeKey, Object> cache) {
        this.cache = cache;
    }

    public void enterFor(ArtifactRepository repository) {
        activeRepositoryStack.get().push(repository);
    }

    public void exit() {
        Preconditions.checkState(!activeRepositoryStack.get().isEmpty(), "Scope is not active");
        activeRepositoryStack.get().pop();
    }

    @Override
    public <T> Provider<T> scope(final @Nullable Key<T> key, final @Nullable Provider<T> unscoped) {
        // The returned provider looks up the active repository on each get, not when Guice creates
        // the binding.
        return () -> provideScoped(Preconditions.checkNotNull(key), Preconditions.checkNotNull(unscoped));
    }

    private <T> T provideScoped(Key<T> key, Provider<T> unscoped) {
        RepositoryScopeKey cacheKey = getCacheKey(key);
        try {
            Callable<T> loader = () -> unscoped.get();
            // Guava runs the loader only on a miss, makes concurrent callers for the same key wait
            // for a single load, and stores nothing when the load throws.
            return getFromCache(cacheKey, loader);
        } catch (ExecutionException | UncheckedExecutionException e) {
            throw unwrapException(key, e);
        }
    }

    /**
     * Strips the Guava wrapper, then one Guice ProvisionException layer. A ConnectorException
     * found there is rethrown as it is; anything else becomes an IllegalStateException carrying
     * the original cause.
     */
    private RuntimeException unwrapException(Key<?> key, Exception e) {
        Throwable cause = e.getCause();
        if (cause instanceof ProvisionException) {
            cause = cause.getCause();
        }
        if (cause instanceof ConnectorException) {
            return (ConnectorException) cause;
        }

        return new IllegalStateException("Unable to find value in repository scope " + key, cause);
    }

    private <T> T getFromCache(RepositoryScopeKey cacheKey, Callable<T> loader) throws ExecutionException {
        return this.<T> cacheCast(cache.get(cacheKey, loader));
    }

    @SuppressWarnings("unchecked")
    private <T> T cacheCast(Object value) {
        return (T) value;
    }

    public void invalidate(ArtifactRepository repository) {
        cache.asMap().keySet().stream() //
                .filter(key -> key.isKeyFor(repository)) //
                .forEach(key -> invalidate(key));
    }

    public void invalidate(ArtifactRepository repository, Key<?> key) {
        invalidate(new RepositoryScopeKey(repository, key));
    }

    private void invalidate(RepositoryScopeKey key) {
        // Reads the value before invalidating so it can still be closed afterwards.
        Object value = cache.getIfPresent(key);
        cache.invalidate(key);
        closeIfNeccessary(value);
    }

    private void closeIfNeccessary(Object value) {
        // An IOException from close is logged at debug level and not rethrown.
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                LoggerFactory.getLogger(RepositoryScope.class).debug(
                        MessageFormat.format("Cannot close resource: {0}", e.getMessage()), e);
            }
        }
    }

    public boolean hasValue(ArtifactRepository repository, Class<?> type) {
        RepositoryScopeKey key = new RepositoryScopeKey(repository, Key.get(Preconditions.checkNotNull(type)));
        // getIfPresent never runs a loader, so this reports only an entry that is already cached.
        return cache.getIfPresent(key) != null;
    }

    private RepositoryScopeKey getCacheKey(Key<?> key) {
        Preconditions.checkState(!activeRepositoryStack.get().isEmpty(), "Must enter repository scope to obtain %s",
                key);
        // peek returns the most recently entered repository, so nested enterFor calls give values
        // to the inner one.
        ArtifactRepository repository = activeRepositoryStack.get().peek();

        return new RepositoryScopeKey(repository, Preconditions.checkNotNull(key));
    }

}
