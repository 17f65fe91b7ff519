/*
 * Condition that ignores the entity and holds whenever the injected repository state is not
 * standard cloud.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

import javax.inject.Inject;

public class JiraIsOnPremise implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// This is the exact negation of JiraIsCloud, so any setup that is not standard cloud
		// counts as on premise.
		return !new JiraRepositoryStateRetriever().isStandardCloud(repositoryStateProvider);
	}

}
