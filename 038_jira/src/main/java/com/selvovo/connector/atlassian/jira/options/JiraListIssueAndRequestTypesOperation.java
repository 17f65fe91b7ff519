/*
 * Builds the type options for projects that meet the service desk condition by combining service
 * desk request types with regular issue types. listOptions fetches the issue types first, because
 * the request type retriever receives that list together with the selected project. The result
 * lists request types ahead of issue types, and no reordering is applied afterwards.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsServiceDeskProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The condition limits this operation to service desk projects; JiraListIssueTypesOperation
 * carries the opposite condition.
 */
@ConditionalOperation(JiraIsServiceDeskProject.class)
public class JiraListIssueAndRequestTypesOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    @Blocking
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
        List<ValueWithLabel> types = new ArrayList<ValueWithLabel>();
        // The issue types must be fetched before the request types, because the request type
        // retriever is built with this list.
        List<ValueWithLabel> issueTypes = new JiraIssueTypeRetriever(client, repositoryStateProvider).getOptions();
        List<ValueWithLabel> requestTypes = new JiraServiceDeskRequestTypeRetriever(client, repository,
                project, issueTypes).getOptions();
        // Request types are added first and issue types after them, and OptionsOrdering.none()
        // keeps that order in the final list.
        types.addAll(requestTypes);
        types.addAll(issueTypes);
        // Callers receive a read-only view of the combined list.
        return Collections.unmodifiableList(types);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
