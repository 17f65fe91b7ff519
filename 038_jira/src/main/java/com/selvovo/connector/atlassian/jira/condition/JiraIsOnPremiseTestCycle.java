/*
 * Decides whether an entity is a test cycle on a repository whose Zephyr state passes
 * isRepositoryZephyrEnabled. Entities with the API id field are classified by JiraHandleStrategy;
 * the others from their type attribute through ZephyrHelper.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsOnPremiseTestCycle implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		boolean isTestCycle;
		if (entity.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isTestCycle = new JiraHandleStrategy().isSupportedViaTestCycleApi(entity);
		} else {
			// zephyr query language
			isTestCycle = ZephyrHelper.isZephyrCycle(entity.getAttributeChecked(ArtifactFields.TYPE));
		}
		// The classification is the same as in JiraIsCloudTestCycle; only this state check
		// differs, and it is read only after the entity proves to be a cycle.
		return isTestCycle && new ZephyrStateProvider().isRepositoryZephyrEnabled(repositoryStateProvider);
	}

}
