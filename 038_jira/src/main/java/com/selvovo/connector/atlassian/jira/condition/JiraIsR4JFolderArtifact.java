/*
 * Decides whether an entity is an R4J folder. Entities with the API id field are checked by
 * JiraHandleStrategy against the R4J folder API; all others are checked by JiraR4JFolderSchema.
 */
package com.selvovo.connector.atlassian.jira.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

@SuppressWarnings("serial")
public class JiraIsR4JFolderArtifact implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// Both branches below assign this value, so the false start value is always overwritten.
		boolean isR4JFolderType = false;

		if (entity.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			isR4JFolderType = new JiraHandleStrategy().isSupportedViaR4JFolderApi(entity);
		} else {
			// R4J query language
			isR4JFolderType = JiraR4JFolderSchema.isR4JFolder(entity);
		}

		return isR4JFolderType;
	}

}
