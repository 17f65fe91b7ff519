/*
 * Holds for every entity whenever the server lacks REST v3 support; the repository state field is
 * inherited from the base predicate.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

/**
 * True if {@link TfsServerCapabilities#supportsRestV3(RepositoryStateProvider)} is <b>not</b> enabled.
 */
public class TfsWorkItemCollectionSearchNotUsingRestPredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		return !TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
	}

}
