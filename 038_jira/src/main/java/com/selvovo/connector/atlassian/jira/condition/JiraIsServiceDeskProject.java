package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;

import javax.inject.Inject;

public class JiraIsServiceDeskProject implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Only the project attribute decides, not the entity type. The project must be a
		// ValueWithLabel or reading it throws ClassCastException.
		return JiraServiceDeskTypeHandling.isServiceDeskProject(
				entity.getAttributeChecked(ArtifactFields.PROJECT), repositoryStateProvider);
	}
}
