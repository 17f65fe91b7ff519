/*
 * Operation condition that holds when the entity is a createable work item and the server supports
 * creating and updating artifacts over REST, as read from the injected repository state.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Returns true only if the {@link TfsArtifactTypeConditions#isWorkItemCreateable(Entity)} and
 * {@link TfsServerCapabilities#supportsCreateAndUpdateArtifactOverRest(RepositoryStateProvider)}
 */
@SuppressWarnings({ "PMD.UseVarargs" })
public class TfsWorkItemCreateWithRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {
		// The entity test runs first, so the repository capability is looked up only for
		// createable work items.
		return TfsArtifactTypeConditions.isWorkItemCreateable(entity)
				&& TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
	}

}
