/*
 * Condition that ignores the entity and asks a new ZephyrStateProvider for its repository Zephyr
 * check against the repository state.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import javax.inject.Inject;

public class JiraIsZephyrOnPremise implements OperationCondition {
	/**
	 * Injected and handed to the repository Zephyr check on every call.
	 */
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(Entity context) {
		return new ZephyrStateProvider().isRepositoryZephyrEnabled(repositoryStateProvider);
	}

}
