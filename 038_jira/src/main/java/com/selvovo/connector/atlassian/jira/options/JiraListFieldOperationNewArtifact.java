/*
 * Lists the allowed values of a field on an artifact that has not been created yet. It reads the
 * selected issue type from the context, fetches the repository's create metadata for that type,
 * and passes the field definitions of the single returned issue type to
 * JiraAllowedValuesConverter. extractIssueTypes requires exactly one project and exactly one issue
 * type in that metadata and throws IllegalStateException otherwise. The options keep the order the
 * converter produces.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraCreateMeta;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.schema.JiraCreateMetaFetcher;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListFieldOperationNewArtifact extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);
        // When the type value carries an "issue-type-id" property, that property is the id sent in
        // the create metadata query; otherwise the value's own id is used.
        String typeId = (type.hasProperty("issue-type-id") ? type.getProperty("issue-type-id") : type.getId());
        JiraCreateMetaFetcher fetcher = new JiraCreateMetaFetcher(client, repositoryStateProvider);
        // The project is passed as the "{#project}" template rather than a value read from the
        // context here.
        JiraCreateMeta projectList = fetcher.fetchCreateMeta("{#project}", typeId);
        List<JiraServerIssueType> issueTypes = extractIssueTypes(projectList);
        JiraAllowedValuesConverter allowedValuesConverter = new JiraAllowedValuesConverter(getContext());
        // get(0) cannot go out of range, because extractIssueTypes has already checked that the
        // list holds exactly one element.
        return allowedValuesConverter.listValues(field, issueTypes.get(0).getFields());
    }

    private List<JiraServerIssueType> extractIssueTypes(JiraCreateMeta projectList) {
        // The selected project and type are read only to fill the failure messages below.
        ValueWithLabel selectedProject = getContext().getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel selectedType = getContext().getAttributeChecked(ArtifactFields.TYPE);
        List<JiraProjectResponse> projects = projectList.getProjects();

        // Throws IllegalStateException with the actual count in the message, for example
        // "Repository returned 0 projects for ..." when the metadata is empty.
        Preconditions.checkState(//
                projects.size() == 1, //
                "Repository returned %s projects for %s, expected 1", //
                projects.size(), //
                selectedProject);

        List<JiraServerIssueType> issueTypes = projects.get(0).getIssueTypes();

        Preconditions.checkState(//
                issueTypes.size() == 1, //
                "Repository returned %s issue types for %s, expected 1", //
                issueTypes.size(), //
                selectedType);
        return issueTypes;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Returns no ordering, so options stay in the order listOptions built them.
        return OptionsOrdering.none();
    }
}
