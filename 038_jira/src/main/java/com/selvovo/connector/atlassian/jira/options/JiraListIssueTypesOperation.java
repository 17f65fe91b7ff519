/*
 * Provides issue type options for projects that meet the non-service-desk condition by returning
 * what JiraIssueTypeRetriever produces, in that order.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonServiceDeskProject;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsNonServiceDeskProject.class)
public class JiraListIssueTypesOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    /**
     * Unlike client, this field is protected, so subclasses can also use the injected state
     * provider.
     */
    @Inject
    protected RepositoryStateProvider repositoryStateProvider;

    @Override
    @Blocking
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // A new retriever is built for each call, and it reads through the injected client and
        // state provider.
        return new JiraIssueTypeRetriever(client, repositoryStateProvider).getOptions();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Returns no ordering, so the retriever's order is kept.
        return OptionsOrdering.none();
    }

}
