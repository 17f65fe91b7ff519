/*
 * Supplies the JQL that limits a search to one project and one issue type, and applies only when
 * the standard project search condition holds; both values come from the definition's project and
 * type attributes.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsStandardProjectSearchDefinition;

import java.text.MessageFormat;

@ConditionalOperation(JiraIsStandardProjectSearchDefinition.class)
public class JiraStandardProjectSearchOperation extends JiraAbstractProjectSearchOperation {

    @Override
    String getProjectAndTypeQuery(SearchDefinition definition) {
        ValueWithLabel project = definition.getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT);
        ValueWithLabel type = definition.getAttributeChecked(JiraProjectTypeSearchDefinition.TYPE);

        // The ids are used, not the labels: project id 10000 and type id 3 give project = "10000"
        // AND type = "3".
        return MessageFormat.format("project = \"{0}\" AND type = \"{1}\"", project.getId(), type.getId());
    }
}
