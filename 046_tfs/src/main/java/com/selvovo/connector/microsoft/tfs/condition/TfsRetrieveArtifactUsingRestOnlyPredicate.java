/*
 * Chooses REST-only retrieval when the server supports REST 4.1 and the entity is not a pure test
 * item.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

/**
 * Determine if the connector can perform retrieve artifact operation using only REST.
 */
public class TfsRetrieveArtifactUsingRestOnlyPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Pure test items, meaning test item types that are not work item types, are excluded even
		// on REST 4.1 servers.
		return TfsServerCapabilities.supportsRestV4Dot1(repositoryStateProvider)
				&& !TfsArtifactTypeConditions.isPureTestItem(entity);
	}
}
