/*
 * Satisfied when JiraSprintType recognises the entity as a sprint; it needs no repository state,
 * so nothing is injected.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;

public class JiraIsSprint implements OperationCondition {

	public JiraIsSprint() {
		super();
	}

	@Override
	public boolean isSatisfied(Entity entity) {
		return JiraSprintType.isSprint(entity);
	}
}
