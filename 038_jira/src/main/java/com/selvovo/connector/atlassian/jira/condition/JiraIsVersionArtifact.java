/*
 * Condition for version entities that picks its test by whether the schema has an API ID field:
 * JiraHandleStrategy's version API check if it does, JiraVersionSchema otherwise.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;

public class JiraIsVersionArtifact implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity context) {
		// The initial false is always overwritten by one of the two branches.
		boolean isVersion = false;
		if (context.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isVersion = new JiraHandleStrategy().isSupportedViaVersionApi(context);
		} else {
			isVersion = new JiraVersionSchema().isVersion(context);
		}
		return isVersion;
	}
}
