/*
 * Operation condition that holds when the server supports REST and the entity is not a pure test
 * item; the capability is checked before the entity.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

public class TfsWorkItemOperationUsingRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {

		return TfsServerCapabilities.supportsRest(repositoryStateProvider)
				&& !TfsArtifactTypeConditions.isPureTestItem(entity);
	}

}
