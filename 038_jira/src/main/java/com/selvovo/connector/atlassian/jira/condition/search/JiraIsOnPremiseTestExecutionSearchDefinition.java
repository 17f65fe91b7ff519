/*
 * Matches entities that target Zephyr test executions when cloud Zephyr is not enabled. Unlike the
 * cloud condition, it also accepts search definitions that use an on-premise formatted id.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsOnPremiseTestExecutionSearchDefinition implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		// Unlike the cloud variant, the repository state is read first for every entity, before
		// any classification.
		boolean isCloudZephyr = new ZephyrStateProvider().isCloudZephyrEnabled(repositoryStateProvider);

		return !isCloudZephyr && isTargetingTestExecution(entity);
	}

	/**
	 * A type field, when present, decides alone even for search definitions. An entity with no
	 * type field that is not a search definition yields false.
	 */
	private boolean isTargetingTestExecution(Entity entity) {
		if (entity.getSchema().hasField(ArtifactFields.TYPE)) {
			return ZephyrHelper.isZephyrExecution(entity.getAttributeChecked(ArtifactFields.TYPE));
		} else if (entity instanceof SearchDefinition) {
			SearchDefinition searchDefinition = (SearchDefinition) entity;

			return ZephyrHelper.isFavouriteExecutionFilterSearchDefinition(searchDefinition)
					|| ZephyrHelper.isZephyrOnPremiseFormattedIdSearchDefinition(searchDefinition);
		}

		return false;
	}
}
