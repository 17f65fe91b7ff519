/*
 * Holds when the server lacks REST, or when the entity is a createable work item whose schema the
 * server cannot provide over REST; repository state is inherited.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import org.eclipse.jdt.annotation.NonNull;

public class TfsWorkItemSchemaWithoutRestPredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(@NonNull Entity entity) {

		if (!TfsServerCapabilities.supportsRest(repositoryStateProvider)) {
			return true;
		}

		return TfsArtifactTypeConditions.isWorkItemCreateable(entity)
				&& !TfsServerCapabilities.supportsRestWorkItemSchemas(repositoryStateProvider);
	}

}
