package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;

/**
 * Private superclass providing support for searches requiring a project.
 * 
 */
abstract class JiraAbstractProjectSearchOperation extends JiraStandardAbstractSearchOperation {

	@Override
	String getJqlQuery(SearchDefinition definition) {
		ValueWithLabel project = definition.getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT);

		// With no type, only the project restricts the search. MessageFormat treats single quotes
		// in a pattern as escapes, so the id is wrapped in double quotes.
		if (definition.isAttributeEmpty(JiraProjectTypeSearchDefinition.TYPE)) {
			// just search one project, if no type specified
			return MessageFormat.format("project = \"{0}\"", project.getId());
		} else {
			// Subclasses get only the definition and must read the project from it again.
			return getProjectAndTypeQuery(definition);
		}
	}

	/**
	 * Gets the query to be used when both a project and type are specified.
	 */
	abstract String getProjectAndTypeQuery(SearchDefinition definition);
}
