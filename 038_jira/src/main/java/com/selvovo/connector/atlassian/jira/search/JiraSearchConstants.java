package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * ALL_TEST_EXECUTIONS_OPTION stores its query under the literal "jql", which is the same key as
 * PROPERTY_KEY_JQL. Keep the two in step.
 */
public class JiraSearchConstants {

    /**
     * Holds static constants only and is never instantiated.
     */
    private JiraSearchConstants() {
    }

    /**
     * Used to select one of Jira's saved filters
     */
    public static final Field<ValueWithLabel> FIELD_FAVORITE_FILTER = Fields.newValueWithLabelField().identity("favorite").label("Favorite Filter").required().create();

    /**
     * Use to indicate a search should match all Test Execution work items
     */
    public static final ValueWithLabel ALL_TEST_EXECUTIONS_OPTION = ValueWithLabel.builder().id("all")
            .label("All Test Executions")
            .property("jql", "")
            .create();

    /**
     * Property key used to store a query expression (eg JQL) as a property of a ValueWithLabel
     */
    public static final String PROPERTY_KEY_JQL = "jql";

}
