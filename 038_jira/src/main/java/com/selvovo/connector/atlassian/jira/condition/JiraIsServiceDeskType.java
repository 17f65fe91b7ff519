/*
 * Satisfied when JiraServiceDeskTypeHandling, using the injected repository state, judges the
 * entity itself to be a service desk type; JiraIsNonServiceDeskType negates this and also excludes
 * sprints.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;

import javax.inject.Inject;

public class JiraIsServiceDeskType implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		return JiraServiceDeskTypeHandling.isServiceDesk(entity, repositoryStateProvider);
	}
}
