/*
 * Condition that ignores the entity and asks a new ZephyrStateProvider whether Zephyr is enabled
 * for the repository state.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsZephyr implements OperationCondition {
	/**
	 * Injected and handed to the Zephyr check on every call.
	 */
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		return new ZephyrStateProvider().isZephyrEnabled(repositoryStateProvider);
	}

}
