package com.selvovo.internal.artifacts.state;

import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Holds the session state of each repository; entries expire after 20 minutes without access.
 * 
 */
public class RepositorySessionStateManager {
    /**
     * Keyed by an EntitySnapshot of the repository, so repositories with equal snapshots share one
     * session state.
     */
    private final Cache<EntitySnapshot, RepositorySessionState> sessionStateByKey = CacheBuilder.newBuilder()
            .concurrencyLevel(10).expireAfterAccess(20, TimeUnit.MINUTES).build();

    public RepositorySessionState getSessionState(final ArtifactRepository repository) {
        try {
            // synchronize on the cache so that lookups don't interleave with removeSessionState
            synchronized (sessionStateByKey) {
                // The first lookup for a repository creates a fresh, empty session state.
                return sessionStateByKey.get(new EntitySnapshot(repository), new Callable<RepositorySessionState>() {
                    @Override
                    public RepositorySessionState call() {
                        return new RepositorySessionState();
                    }
                });
            }
        } catch (UncheckedExecutionException e) {
            throw Throwables.propagate(e.getCause());
        } catch (ExecutionException e) {
            throw Throwables.propagate(e.getCause());
        }
    }

    /**
     * Removes the cached state only if it is still the instance passed in, so a caller holding an
     * older state cannot drop a newer one.
     */
    public void removeSessionState(ArtifactRepository repository, RepositorySessionState repositorySessionState) {
        // synchronize on the cache so the compare and invalidate happen together
        synchronized (sessionStateByKey) {
            // only remove if the session state instance is the one we expected
            RepositorySessionState currentSessionState = getSessionState(repository);
            // RepositorySessionState does not override equals, so this is an identity comparison.
            if (currentSessionState.equals(repositorySessionState)) {
                sessionStateByKey.invalidate(new EntitySnapshot(repository));
            }
        }
    }
}
