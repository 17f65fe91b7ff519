/*
 * Decides whether an entity is a test execution on a repository whose Zephyr state passes
 * isRepositoryZephyrEnabled. There are three classification routes: the execution API check for
 * entities with the API id field, a schema field check for query-language search definitions, and
 * the type attribute for other query-language artifacts.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrOnPremiseQueryLanguageSearchDefinition;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsOnPremiseTestExecution implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		boolean isTestExecution;
		if (entity.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isTestExecution = new JiraHandleStrategy().isSupportedViaTestExecutionApi(entity);
		} else if (entity instanceof QueryLanguageSearchDefinition) {
			// Search definitions are recognised by carrying the execution status field, not by
			// their type attribute.
			isTestExecution = entity.getSchema().hasField(
					ZephyrOnPremiseQueryLanguageSearchDefinition.EXECUTION_STATUS); // zephyr enterprise has some
																					// specifics
		} else {
			// QL artifact
			isTestExecution = ZephyrHelper.isZephyrExecution(entity.getAttributeChecked(ArtifactFields.TYPE));
		}
		return isTestExecution && new ZephyrStateProvider().isRepositoryZephyrEnabled(repositoryStateProvider);
	}

}
