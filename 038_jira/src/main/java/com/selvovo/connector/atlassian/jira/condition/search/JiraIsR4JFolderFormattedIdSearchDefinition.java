/*
 * Matches search definitions that address R4J folders by formatted id, leaving the test to the
 * folder schema.
 */
package com.selvovo.connector.atlassian.jira.condition.search;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

public class JiraIsR4JFolderFormattedIdSearchDefinition implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// Precondition: the entity must be a SearchDefinition, since it is cast without a check.
		return JiraR4JFolderSchema.isR4JFolderFormattedIdSearchDefinition((SearchDefinition) entity);
	}

}
