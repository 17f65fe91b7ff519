/*
 * Condition satisfied when the entity's project attribute is not a service desk project, as
 * checked by JiraServiceDeskTypeHandling against the injected repository state; the entity's own
 * type plays no part.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;

import javax.inject.Inject;

public class JiraIsNonServiceDeskProject implements OperationCondition {

	/**
	 * isSatisfied hands this provider straight to JiraServiceDeskTypeHandling along with the
	 * project value.
	 */
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Exact negation of JiraIsServiceDeskProject. The project attribute must be a
		// ValueWithLabel or reading it throws.
		return !JiraServiceDeskTypeHandling.isServiceDeskProject(
				entity.getAttributeChecked(ArtifactFields.PROJECT), repositoryStateProvider);
	}
}
