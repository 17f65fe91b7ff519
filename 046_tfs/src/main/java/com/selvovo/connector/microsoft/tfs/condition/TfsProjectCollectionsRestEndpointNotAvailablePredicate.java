/*
 * Holds when project collections cannot be listed over REST; the inherited check then requires the
 * TEE SDK and may report missing edit rights instead.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

public class TfsProjectCollectionsRestEndpointNotAvailablePredicate extends TfsConnectorOperationRequiringEditInstanceRightsForRestPredicate {
	@Override
	public boolean isConditionSatisfied(Entity entity) {
		return !TfsServerCapabilities.supportsListingProjectCollectionsOverRest(repositoryStateProvider);
	}
}
