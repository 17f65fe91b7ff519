package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

/**
 * True if {@link TfsServerCapabilities#supportsRest(RepositoryStateProvider)} is <b>not</b> enabled <b>or</b>
 * the work item is createable and
 * {@link TfsServerCapabilities#supportsCreateAndUpdateArtifactOverRest(RepositoryStateProvider)} is <b>not</b>
 * enabled
 */
public class TfsWorkItemCreateAndUpdateWithoutRestPredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		// Without REST every entity qualifies. With REST, only createable work items whose create
		// and update cannot go over REST fall back here, mirroring
		// TfsWorkItemCreateWithRestPredicate.
		return !TfsServerCapabilities.supportsRest(repositoryStateProvider)
				|| (TfsArtifactTypeConditions.isWorkItemCreateable(entity) && doesNotSupportCreateAndUpdateOverRest());
	}

	private boolean doesNotSupportCreateAndUpdateOverRest() {
		return !TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
	}

}
