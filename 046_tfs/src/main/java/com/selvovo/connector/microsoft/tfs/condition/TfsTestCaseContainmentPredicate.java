/*
 * Requires a test case entity type, using the static check shared from the test case predicate,
 * together with server support for test management 6.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Allow for containment of test case entities when the server supports test management.
 * 
 */
public class TfsTestCaseContainmentPredicate implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {
		// The type is tested first, so entities that are not test cases never query the repository
		// state provider.
		return TfsTestCaseTypePredicate.isTestCase(entity)
				&& TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider);
	}

}
