/*
 * Gates REST-based work item creation on both the entity's type and the server's REST work item
 * schema support.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Determine if the connector can perform a pure work item creation by using REST.
 */
public class TfsPureWorkItemCreationSchemaWithRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {
		// An entity whose type maps to no test item type counts as creatable, so ordinary work
		// items pass whenever the server supports REST work item schemas.
		return TfsArtifactTypeConditions.isWorkItemCreateable(entity) && TfsServerCapabilities.supportsRestWorkItemSchemas(repositoryStateProvider);
	}
}
