/*
 * Matches entities of a standard Jira project by ruling out each special category listed below.
 * Only the service desk check uses the injected repository state provider, which it is given
 * together with the entity's project attribute.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

public class JiraIsStandardProjectSearchDefinition implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {
		return !isNonStandardProjectOrType(entity);
	}

	private boolean isNonStandardProjectOrType(Entity entity) {
		// The chain stops at the first true check. The project attribute is read, and the service
		// desk lookup made, only for entities that pass the four earlier checks.
		return ZephyrHelper.isZephyrType(entity) ||
				new JiraVersionSchema().isVersion(entity) ||
				JiraR4JFolderSchema.isR4JFolder(entity) ||
				JiraXRayFolderSchema.isXRayFolder(entity) ||
				JiraServiceDeskTypeHandling.isServiceDeskProject(
						entity.getAttributeChecked(ArtifactFields.PROJECT), repositoryStateProvider) ||
				XRayTypesHelper.isXRayTestRunType(entity) ||
				JiraSprintType.isSprint(entity);
	}
}
