/*
 * Finds the test runs for one Jira project in two phases. First it reads the create metadata and
 * keeps the issue types that have a field whose schema matches the
 * tests-associated-with-test-execution matcher. It builds a JQL query from those type ids, limited
 * to the chosen project. It then runs a paged issue search with that query and passes each page to
 * JiraXRayTestRunProjectSearchPageVisitor, which turns the returned issues into artifacts for the
 * caller's visitor.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.JiraCreateMeta;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.schema.JiraCreateMetaFetcher;
import com.selvovo.connector.atlassian.jira.schema.XRayTestRunSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Search for Jira XRay Test Run By Project
 */
@ConditionalOperation(JiraIsXRayTestRun.class)
public class JiraXRayTestRunProjectSearchOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {

        ValueWithLabel project = searchDefinition
                .getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT);
        // Resolves the issue type ids first; this call throws when none match, so a search is
        // never sent with an empty type clause.
        List<String> testExecutionIssueIds = getTestExecutionIssueIds(project);

        String projectAndTypeQuery = getProjectAndTypeQuery(project, testExecutionIssueIds);

        PageVisitor<JiraIssueSearchResult> pageVisitor = new JiraXRayTestRunProjectSearchPageVisitor(
                partialArtifactBuilderSupplier(), conversions, client, visitor);

        // Only summary and updated are requested, since the page visitor fetches the run details
        // with its own call per issue.
        String url = UriUtil.replaceFormParameters("/search?jql={0}&fields=summary,updated",
                new Object[] { projectAndTypeQuery });
        String urlWithBasePath = "{#basepath}" + url;
        client.doGetPaged(urlWithBasePath, JiraIssueSearchResult.class,
                new JiraSearchPaginationStrategy(urlWithBasePath, 0), pageVisitor);
    }

    /**
     * Parentheses keep the ORs inside the project condition; for project id P and ids 10 and 12
     * this yields project = "P" AND (type = "10" OR type = "12").
     */
    String getProjectAndTypeQuery(ValueWithLabel project, List<String> typeIssueIds) {
        String types = getTypeQuery(typeIssueIds);
        return MessageFormat.format("project = \"{0}\" AND ({1})", project.getId(), types);
    }

    @VisibleForTesting
    protected String getTypeQuery(List<String> typeIssueIds) {
        // Joins one quoted type clause per id with OR, in list order; a single id gives no OR, and
        // an empty list gives an empty string.
        return typeIssueIds.stream().map(issueId -> MessageFormat.format("type = \"{0}\"", issueId))
                .collect(Collectors.joining(" OR "));
    }

    /**
     * Issue types come from the first project in the create metadata fetched for the "{#project}"
     * placeholder; the project argument only supplies the label for the error message.
     */
    private List<String> getTestExecutionIssueIds(ValueWithLabel project) {
        List<JiraProjectResponse> projects = getJiraProjectResponses();
        List<String> ids;
        if (projects.size() == 0) {
            ids = Collections.emptyList();
        } else {
            ids = projects.get(0).getIssueTypes().stream()
                    .filter(issueType -> hasXRayTestAssociatedWithTestExecutionField(issueType))
                    .map(issueType -> issueType.getId()).collect(Collectors.toList());
        }
        // Covers both a metadata response with no projects and a project whose types all lack the
        // field, and turns either into a ConnectorException.
        if (ids.size() == 0) {
            throw new ConnectorException(
                    MessageFormat.format("Could not find any Issues Types in Project:{0} of Test Execution. "
                            + "Determined by presence of 'Test associated with Test Execution' field on type schema.",
                            project.getLabel()));
        }

        return ids;
    }

    private List<JiraProjectResponse> getJiraProjectResponses() {
        JiraCreateMeta createMeta = new JiraCreateMetaFetcher(client, repositoryStateProvider)
                .fetchCreateMeta("{#project}");
        return createMeta.getProjects();
    }

    private boolean hasXRayTestAssociatedWithTestExecutionField(JiraServerIssueType issueType) {
        // True when any field's schema satisfies the matcher; fields without a schema are dropped
        // before matching.
        return issueType.getFields().stream().map(field -> field.getFieldType().getSchema())
                .filter(schema -> schema != null)
                .anyMatch(schema -> JiraFieldSchemaMatchers.isTestsAssociatedWithTestExecution(schema));
    }

    private Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier() {
        return () -> partialArtifactBuilder(XRayTestRunSchemaBuilder.REVISION, XRayTestRunSchemaBuilder.SUMMARY,
                XRayTestRunSchemaBuilder.FORMATTED_ID);
    }
}
