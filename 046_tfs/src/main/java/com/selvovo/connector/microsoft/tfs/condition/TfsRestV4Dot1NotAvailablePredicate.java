/*
 * Holds when the server lacks REST 4.1; the inherited check then throws if the TEE SDK is
 * unavailable.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

public class TfsRestV4Dot1NotAvailablePredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		return !TfsServerCapabilities.supportsRestV4Dot1(repositoryStateProvider);
	}

}
