/*
 * Condition that holds when a new JiraHandleStrategy reports the entity as supported via its test
 * cycle API.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;

public class JiraIsTestCycle implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity context) {
		return new JiraHandleStrategy().isSupportedViaTestCycleApi(context);
	}

}
