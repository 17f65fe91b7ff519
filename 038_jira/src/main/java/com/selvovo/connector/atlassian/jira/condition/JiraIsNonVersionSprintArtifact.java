/*
 * Satisfied when the entity is neither a version artifact nor a sprint.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;

public class JiraIsNonVersionSprintArtifact implements OperationCondition {

	public JiraIsNonVersionSprintArtifact() {
		super();
	}

	@Override
	public boolean isSatisfied(Entity entity) {
		// A fresh JiraIsVersionArtifact is created on every call rather than kept in a field.
		return !(new JiraIsVersionArtifact().isSatisfied(entity)) && !JiraSprintType.isSprint(entity);
	}
}
