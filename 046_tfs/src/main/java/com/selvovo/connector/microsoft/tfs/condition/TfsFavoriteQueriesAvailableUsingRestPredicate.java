package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsFavoriteQueriesAvailableUsingRestPredicate is a condition that is satisfiable only if the repository is
 * a version that supports favorite queries over REST.
 * 
 */

public class TfsFavoriteQueriesAvailableUsingRestPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the complement of
		// TfsFavoriteQueriesNotAvailableUsingRestPredicate, so exactly one holds for a given
		// server.
		return TfsServerCapabilities.supportsRestFavoriteQueries(repositoryStateProvider);
	}
}
