/*
 * Inverts the containment checks: an entity is satisfied on any server without test management 6
 * support, and on other servers only when its type falls outside the containment types.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import javax.inject.Inject;

/**
 * Satisfied when the server does not support test management or the entity type does not support containment.
 *
 */
public class TfsNoContainmentPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		return !TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider) || !typeSupportsContainment(entity);
	}

	private boolean typeSupportsContainment(Entity entity) {
		// The containment types are test result and test suite from the test item check, test case
		// from the test case check, and test run by comparing the type id.
		return TfsTestItemContainmentPredicate.isTestItemTypeWithTestContainerFields(entity) || TfsTestCaseTypePredicate.isTestCase(entity) ||
			TfsArtifactTypeConditions.isType(entity, TfsTestItemType.TEST_RUN.getId());
	}
}
