/*
 * Holds exactly when the REST-only repository check fails; the entity is ignored, and the
 * repository state field is inherited from the base predicate.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

/**
 * True only <b>if</b> {@link TfsServerCapabilities#canSupportRestOnly(RepositoryStateProvider)} is false
 */
public class TfsValidateRepositoryUsingTeeAndRestPredicate extends
		TfsConnectorOperationRequiringEditInstanceRightsForRestPredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		return !TfsServerCapabilities.canSupportRestOnly(repositoryStateProvider);
	}

}
