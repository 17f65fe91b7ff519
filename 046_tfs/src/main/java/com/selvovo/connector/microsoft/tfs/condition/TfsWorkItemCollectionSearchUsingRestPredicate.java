/*
 * Operation condition that holds when the server supports REST v3 and the entity is not a pure
 * test item.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

public class TfsWorkItemCollectionSearchUsingRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// A pure test item on a REST v3 server satisfies neither this predicate nor its negative
		// counterpart.
		return TfsServerCapabilities.supportsRestV3(repositoryStateProvider)
				&& !TfsArtifactTypeConditions.isPureTestItem(entity);
	}

}
