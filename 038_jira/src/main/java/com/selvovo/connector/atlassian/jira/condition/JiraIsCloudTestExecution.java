/*
 * Decides whether an entity is a test execution and cloud Zephyr is enabled. Entities whose schema
 * has the API id field are classified by JiraHandleStrategy; the rest are classified from their
 * type attribute through ZephyrHelper.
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

public class JiraIsCloudTestExecution implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		boolean isTestExecution;
		if (entity.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isTestExecution = new JiraHandleStrategy().isSupportedViaTestExecutionApi(entity);
		} else {
			// zephyr query language
			isTestExecution = ZephyrHelper.isZephyrExecution(entity.getAttributeChecked(ArtifactFields.TYPE));
		}
		// Because of the short-circuit order, the Zephyr state is read only for execution
		// entities; JiraIsOnPremiseTestExecution keeps this shape but checks
		// isRepositoryZephyrEnabled.
		return isTestExecution && new ZephyrStateProvider().isCloudZephyrEnabled(repositoryStateProvider);
	}

}
