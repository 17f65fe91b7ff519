package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraServiceDeskTypeHandling;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

/**
 * Checks if the selected search type is ServiceDesk compatible and on a ServiceDesk project.
 */
public class JiraIsServiceDeskSearchTypes implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity entity) {

		// Both parts must hold. The project check runs first, and type-specific searches are
		// rejected even on a service desk project.
		return JiraServiceDeskTypeHandling.isServiceDeskProject(
				entity.getAttributeChecked(ArtifactFields.PROJECT), repositoryStateProvider)
				&& !hasTypeSpecificSearch(entity);
	}

	/**
	 * Returns true, if the given entity has any type-specific search.
	 * 
	 * @param entity
	 *            to be checked for type.
	 * @return true, if the given entity has type-specific search.
	 */
	private boolean hasTypeSpecificSearch(Entity entity) {
		final boolean hasTypeSpecificSearch;
		// An entity without a type counts as having no type-specific search, so it passes whenever
		// its project is a service desk.
		if (entity.getAttribute(ArtifactFields.TYPE) != null) {
			// X-Ray test run types are listed here, whereas the other conditions check X-Ray test
			// types.
			hasTypeSpecificSearch = ZephyrHelper.isZephyrType(entity)
					|| (new JiraVersionSchema().isVersion(entity) || JiraR4JFolderSchema.isR4JFolder(entity)
							|| JiraXRayFolderSchema.isXRayFolder(entity)
							|| XRayTypesHelper.isXRayTestRunType(entity) || JiraSprintType.isSprint(entity));
		} else {
			// without a type there is no type-specific search
			hasTypeSpecificSearch = false;
		}
		return hasTypeSpecificSearch;
	}
}
