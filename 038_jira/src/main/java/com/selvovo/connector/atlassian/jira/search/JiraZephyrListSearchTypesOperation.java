/*
 * Lists the search types offered when the Zephyr condition holds: a favorite test execution filter
 * plus the favorite, project and formatted id types shared with JiraListSearchTypesOperation.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsZephyr;

import java.util.List;

@ConditionalOperation(JiraIsZephyr.class)
public class JiraZephyrListSearchTypesOperation extends ListArtifactSearchTypesOperation {
    public static final SearchType FAVORITE_TEST_EXECUTION_FILTER = SearchType.create("favorite-test-executions",
            "Favorite Test Execution Filter", "Searches for Test Executions using a favorite search.");

    @Override
    protected List<SearchType> listSearchTypes() {
        // The Zephyr-specific filter is listed first, ahead of the three shared types.
        return Lists.newArrayList(FAVORITE_TEST_EXECUTION_FILTER, JiraListSearchTypesOperation.FAVORITE,
                JiraListSearchTypesOperation.PROJECT, JiraListSearchTypesOperation.FORMATTED_ID);
    }

}
