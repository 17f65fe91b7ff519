/*
 * Condition for X-Ray folder entities that picks its test by whether the schema has an API ID
 * field: JiraHandleStrategy's folder API check if it does, JiraXRayFolderSchema otherwise.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

public class JiraIsXRayFolderArtifact implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity context) {
		// Always reassigned by one of the branches below.
		boolean isXRayFolderType = false;
		if (context.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isXRayFolderType = new JiraHandleStrategy().isSupportedViaXRayFolderApi(context);
		} else {
			isXRayFolderType = JiraXRayFolderSchema.isXRayFolder(context);
		}
		return isXRayFolderType;
	}
}
