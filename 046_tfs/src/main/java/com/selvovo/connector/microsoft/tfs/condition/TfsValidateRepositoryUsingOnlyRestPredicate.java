/*
 * Operation condition on the repository rather than the entity: it ignores the entity and holds
 * exactly when the injected repository state reports that the server can be served by REST alone.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * True if rest is the <b>only</b> supported API
 */
public class TfsValidateRepositoryUsingOnlyRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		return TfsServerCapabilities.canSupportRestOnly(repositoryStateProvider);
	}

}
