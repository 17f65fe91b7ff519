package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * Determine if the connector can perform delete work item operation using only REST.
 */
public class TfsDeleteWorkItemUsingRestOnlyPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Ignores the entity. This is the exact complement of
		// TfsDeleteWorkItemUsingTeeAndRestPredicate, so exactly one of the two applies.
		return TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
	}
}
