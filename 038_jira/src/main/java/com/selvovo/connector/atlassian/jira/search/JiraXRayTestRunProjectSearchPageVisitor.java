/*
 * Turns each page of issue search results into test run artifacts. For every issue on the page, it
 * fetches the runs tied to that issue's key from the XRay test runs endpoint. It then hands one
 * partial artifact per run to the search visitor, each built from a fresh supplier call. Issues
 * without a key, or whose runs are not found, contribute nothing.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraSearchIssue;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.rest.JiraXRayResponseProcessor;

import java.util.Arrays;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve XRay Test Runs associated with Test Execution.
 */
class JiraXRayTestRunProjectSearchPageVisitor extends PageVisitor<JiraIssueSearchResult> {

    private final Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier;
    private final Conversions conversions;
    private final SearchArtifactOperation.SearchResultVisitor visitor;
    private final RestClient client;
    /**
     * The issue key fills the testExecKey placeholder of this query.
     */
    private static final String getTestRunAssociatedWithTestExecution = "/rest/raven/2.0/api/testruns?testExecKey={0}";

    JiraXRayTestRunProjectSearchPageVisitor(Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier,
            Conversions conversions, RestClient client, SearchArtifactOperation.SearchResultVisitor visitor) {
        this.partialArtifactBuilderSupplier = partialArtifactBuilderSupplier;
        this.conversions = conversions;
        this.client = client;
        this.visitor = visitor;
    }

    @Override
    public void acceptResponse(JiraIssueSearchResult response) {
        for (JiraSearchIssue issue : response.getIssues()) {
            JiraXRayTestRun[] jiraXRayTestRuns = retrieveXRayTestRuns(issue);
            // A null array means the issue had no key or its runs were not found; that issue is
            // skipped and the rest of the page is still processed.
            if (jiraXRayTestRuns != null) {
                Arrays.stream(jiraXRayTestRuns)
                        .forEach(testRun -> visitor
                                .accept(JiraXRayTestRunPartialArtifactBuilder.buildPartialArtifact(
                                        partialArtifactBuilderSupplier.get(), conversions, testRun)));
            }
        }

    }

    @Nullable
    private JiraXRayTestRun[] retrieveXRayTestRuns(JiraSearchIssue issue) {
        String key = issue.getKey();
        if (key == null) {
            return null;
        }
        try {
            String getTestRunsUri = UriUtil.replaceUriVariables(getTestRunAssociatedWithTestExecution,
                    new Object[] { key });
            // Requests go through JiraXRayResponseProcessor, and the body is read as an array of
            // runs.
            return client.with(new JiraXRayResponseProcessor()).doGet(getTestRunsUri, JiraXRayTestRun[].class);
        } catch (ArtifactNotFoundException e) {
            return null;
        }
    }
}
