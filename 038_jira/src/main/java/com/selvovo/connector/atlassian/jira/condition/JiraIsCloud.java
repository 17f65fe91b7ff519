/*
 * Condition that ignores the entity and is satisfied exactly when the injected repository state
 * counts as standard cloud.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

import javax.inject.Inject;

public class JiraIsCloud implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// JiraIsOnPremise negates this same call, so for the same state exactly one of the two
		// conditions holds.
		return new JiraRepositoryStateRetriever().isStandardCloud(repositoryStateProvider);
	}

}
