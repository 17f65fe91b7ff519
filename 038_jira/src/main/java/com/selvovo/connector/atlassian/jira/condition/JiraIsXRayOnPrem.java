/*
 * Condition that holds when the on-premise X-Ray flag in repository state is set, whatever the
 * entity.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import javax.inject.Inject;

public class JiraIsXRayOnPrem implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		// A missing flag casts to null and fails with NullPointerException on unboxing, and a
		// non-Boolean value fails the cast.
		return Boolean.class.cast(repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED));
	}

}
