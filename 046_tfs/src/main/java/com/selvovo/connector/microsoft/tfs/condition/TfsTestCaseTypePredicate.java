/*
 * Serves two uses: isSatisfied gates an operation on test case entities when the server supports
 * creating and updating artifacts over REST, and the static isTestCase is reused by the
 * containment predicates.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Condition to perform some operation on an entity that is a test case.
 * 
 */
public class TfsTestCaseTypePredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {
		return isTestCase(entity) && TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
	}

	/**
	 * Returns false when TfsTestItemType.from finds no test item type for the entity, so plain
	 * work items are never test cases.
	 */
	static public boolean isTestCase(Entity entity) {
		Optional<TfsTestItemType> type = TfsTestItemType.from(entity);
		return type.isPresent() && type.get().equals(TfsTestItemType.TEST_CASE);
	}
}
