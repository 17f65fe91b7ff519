package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

/**
 * Determine if the connector must use both TEE and REST to retrieve the artifact.
 */
public class TfsRetrieveArtifactUsingTeeAndRestPredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		// Does not check the entity type. A pure test item on a REST 4.1 server satisfies neither
		// this nor the REST-only predicate.
		return !TfsServerCapabilities.supportsRestV4Dot1(repositoryStateProvider);
	}
}
