package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * A TfsRestV4Dot1AvailablePredicate is a condition that is satisfiable only if the repository is
 * a version that supports REST API 4.1.
 */
public class TfsRestV4Dot1AvailablePredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the complement of TfsRestV4Dot1NotAvailablePredicate, so
		// exactly one holds per server.
		return TfsServerCapabilities.supportsRestV4Dot1(repositoryStateProvider);
	}
}
