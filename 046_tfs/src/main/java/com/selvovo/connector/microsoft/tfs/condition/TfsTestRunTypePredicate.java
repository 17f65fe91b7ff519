/*
 * Operation condition that holds when the entity's type matches the test run item id and the
 * server supports test management 6, as read from the injected repository state.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * True if test management 6 is supported <b>and</b> type is {@link TfsTestItemType#TEST_RUN TEST_RUN}
 */
public class TfsTestRunTypePredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {

		// Unlike the plan, suite and result predicates, this one checks the test management 6
		// capability rather than plain REST support.
		return TfsArtifactTypeConditions.isType(entity, TfsTestItemType.TEST_RUN.getId())
				&& TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider);
	}

}
