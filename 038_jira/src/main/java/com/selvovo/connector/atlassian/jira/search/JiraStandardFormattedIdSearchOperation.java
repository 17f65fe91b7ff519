/*
 * Supplies the JQL for a search whose definition carries an issue key, and applies only when the
 * standard formatted-id condition holds.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsStandardFormattedIdSearchDefinition;

import java.text.MessageFormat;

@ConditionalOperation(JiraIsStandardFormattedIdSearchDefinition.class)
public class JiraStandardFormattedIdSearchOperation extends JiraStandardAbstractSearchOperation {

    @Override
    String getJqlQuery(SearchDefinition definition) {
        String key = definition.getAttributeChecked(JiraKeySearchDefinition.KEY);
        // The key is wrapped in double quotes, so key ABC-12 gives key = "ABC-12".
        return MessageFormat.format("key = \"{0}\"", key);
    }
}
