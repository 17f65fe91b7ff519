/*
 * Condition that holds for X-Ray folder entities only while the on-premise X-Ray flag in
 * repository state is set.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import javax.inject.Inject;

public class JiraIsXRayEnabledForFolderType implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		// && short-circuits, so the folder check runs only when the flag is true. The flag must be
		// a non-null Boolean to unbox.
		return Boolean.class
				.cast(repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED))
				&& JiraXRayFolderSchema.isXRayFolder(context);
	}

}
