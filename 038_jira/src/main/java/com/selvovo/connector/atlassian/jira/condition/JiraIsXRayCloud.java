/*
 * Condition that reads the X-Ray cloud flag from repository state and ignores the entity.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import javax.inject.Inject;

public class JiraIsXRayCloud implements OperationCondition {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		// The stored value must be a Boolean; a missing value casts to null and throws
		// NullPointerException when unboxed for the return.
		return Boolean.class.cast(repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED));
	}

}
