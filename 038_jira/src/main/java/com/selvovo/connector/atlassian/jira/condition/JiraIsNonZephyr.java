package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

/**
 * @see ZephyrStateProvider
 * @see #isSatisfied(Entity)
 */
public class JiraIsNonZephyr implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	/**
	 * Returns <code>true</code> if both Zephyr and Zephyr Cloud are disabled
	 * 
	 * @see ZephyrStateProvider#isZephyrEnabled(RepositoryStateProvider)
	 */
	@Override
	public boolean isSatisfied(Entity entity) {
		// The entity is ignored, so every entity of one repository gets the same answer.
		return !new ZephyrStateProvider().isZephyrEnabled(repositoryStateProvider);
	}

}
