/*
 * Supplies a value that is cached in the session state of the injected repository. get first asks
 * the manager for that repository's session state, then loads the subclass's valueKey from it.
 * createValue runs only when that key has no value yet, so later calls share one instance.
 */
package com.selvovo.internal.artifacts.state;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.ArtifactRepository;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

public abstract class RepositorySessionStateValueProvider<T> implements Provider<T> {

    public RepositorySessionStateValueProvider() {
        // injected default constructor
    }

    /**
     * constructor for using this Provider outside Guice.
     * 
     * @param repositorySessionStateManager
     * @param repository
     */
    RepositorySessionStateValueProvider(RepositorySessionStateManager repositorySessionStateManager,
            ArtifactRepository repository) {
        this.repositorySessionStateManager = checkNotNull(repositorySessionStateManager);
        this.repository = checkNotNull(repository);
    }

    @Inject
    private RepositorySessionStateManager repositorySessionStateManager;

    @Inject
    private ArtifactRepository repository;

    @Override
    public T get() {
        // The manager creates a fresh session state when none exists or the old one expired after
        // 20 idle minutes, and createValue then runs again.
        RepositorySessionState repositorySessionState = repositorySessionStateManager.getSessionState(repository);
        return repositorySessionState.get(valueKey(), new Callable<T>() {
            @Override
            public T call() {
                return createValue();
            }
        });
    }

    /**
     * Subclasses that return equal keys for the same repository share a single cached value.
     */
    protected abstract String valueKey();

    protected abstract T createValue();
}
