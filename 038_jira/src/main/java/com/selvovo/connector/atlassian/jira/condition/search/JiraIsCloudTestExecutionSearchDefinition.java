/*
 * Matches entities that target Zephyr test executions, but only when the repository state reports
 * that cloud Zephyr is enabled.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsCloudTestExecutionSearchDefinition implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		boolean isTestExecutionSearchDefinition = false;

		// A type field takes precedence: when the schema has one, even a search definition is
		// judged by its type alone, and the favourite filter check is skipped.
		if (entity.getSchema().hasField(ArtifactFields.TYPE)) {
			isTestExecutionSearchDefinition = ZephyrHelper
					.isZephyrExecution(entity.getAttributeChecked(ArtifactFields.TYPE));
		} else if (entity instanceof SearchDefinition) {
			isTestExecutionSearchDefinition = ZephyrHelper.isFavouriteExecutionFilterSearchDefinition((SearchDefinition) entity);
		}

		// Because of short-circuiting, the repository state is read only for entities already
		// classified as executions.
		return isTestExecutionSearchDefinition && new ZephyrStateProvider().isCloudZephyrEnabled(repositoryStateProvider);
	}
}
