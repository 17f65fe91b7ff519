/*
 * Holds when the server lacks REST v3, which favorite query search needs; the inherited check then
 * throws if the TEE SDK is unavailable.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

public class TfsFavoriteQuerySearchNotAvailableUsingRestPredicate extends TfsConnectorOperationRequiringTeePredicate {
    @Override
    public boolean isConditionSatisfied(Entity entity) {
        return !TfsServerCapabilities.supportsRestV3(repositoryStateProvider);
    }
}
