/*
 * Holds when the server has no REST support; the inherited check then throws if the TEE SDK is
 * unavailable.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

public class TfsRestNotAvailablePredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		return !TfsServerCapabilities.supportsRest(repositoryStateProvider);
	}

}
