/*
 * Satisfied for test results and test suites on servers supporting test management 6; the static
 * type test is package-visible so the no-containment predicate can reuse it.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import java.util.Optional;

import javax.inject.Inject;

/**
 * Returns true if the server supports test management and the entity is a test item with test container fields.
 * 
 */
public class TfsTestItemContainmentPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		return TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider)
				&& isTestItemTypeWithTestContainerFields(entity);
	}

	/**
	 * Only test result and test suite qualify here; test cases and test runs are covered by the
	 * other containment checks, and an entity with no test item type yields false.
	 */
	static boolean isTestItemTypeWithTestContainerFields(Entity entity) {
		Optional<TfsTestItemType> testType = TfsTestItemType.from(entity);
		return testType.isPresent() && (testType.get().equals(TfsTestItemType.TEST_RESULT) || testType.get().equals(TfsTestItemType.TEST_SUITE));
	}
}
