package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

/**
 * Determine if the connector can perform delete work item operation by using both REST and TEE.
 */
public class TfsDeleteWorkItemUsingTeeAndRestPredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		// Servers without REST v3 need TEE as well. If the SDK is unavailable, isSatisfied throws.
		return !TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
	}
}
