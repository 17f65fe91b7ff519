package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsFavoriteQuerySearchAvailableUsingRestPredicate is a condition that is satisfiable only if the repository is
 * a version that supports REST v3, which is needed for favorite query search.
 * 
 */

public class TfsFavoriteQuerySearchAvailableUsingRestPredicate implements OperationCondition {
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public boolean isSatisfied(Entity entity) {
        // Uses the general REST v3 check, not the favorite-queries check. Ignores the entity and
        // complements TfsFavoriteQuerySearchNotAvailableUsingRestPredicate.
        return TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
    }
}
