package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsProjectCollectionsRestEndpointAvailablePredicate is a condition that is satisfiable only if the repository is
 * a version that supports using REST API to retrieve TeamProjectCollections.
 * 
 */
public class TfsProjectCollectionsRestEndpointAvailablePredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the complement of
		// TfsProjectCollectionsRestEndpointNotAvailablePredicate.
		return TfsServerCapabilities.supportsListingProjectCollectionsOverRest(repositoryStateProvider);
	}
}
