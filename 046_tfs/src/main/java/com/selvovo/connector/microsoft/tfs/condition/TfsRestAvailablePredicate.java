package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsRestAvailablePredicate is a condition that is true only if the repository supports REST.
 */
public class TfsRestAvailablePredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the complement of TfsRestNotAvailablePredicate, so exactly
		// one holds per server.
		return TfsServerCapabilities.supportsRest(repositoryStateProvider);
	}

}
