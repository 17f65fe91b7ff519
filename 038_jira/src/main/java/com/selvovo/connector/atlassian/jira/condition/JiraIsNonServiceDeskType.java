/*
 * Satisfied when the entity is neither a service desk type, as judged with the injected repository
 * state, nor a sprint.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;

import javax.inject.Inject;

public class JiraIsNonServiceDeskType implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Unlike JiraIsNonServiceDeskProject, this looks at the entity itself rather than its
		// project attribute.
		return !JiraServiceDeskTypeHandling.isServiceDesk(entity, repositoryStateProvider)
				&& !JiraSprintType.isSprint(entity);
	}
}
