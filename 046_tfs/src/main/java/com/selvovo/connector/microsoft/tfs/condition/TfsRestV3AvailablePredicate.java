package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsRestV3AvailablePredicate is a condition that is satisfiable only if the repository is
 * a version that supports REST v3.
 * 
 */

public class TfsRestV3AvailablePredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the complement of TfsRestV3NotAvailablePredicate, so exactly
		// one holds per server.
		return TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
	}
}
