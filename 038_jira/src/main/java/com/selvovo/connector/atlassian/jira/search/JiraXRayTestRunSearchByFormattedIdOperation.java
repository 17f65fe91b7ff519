/*
 * Looks up a single test run from the formatted id in the search definition. The part after the
 * last dash becomes the run id in a direct GET to the XRay test run endpoint. A found run is
 * handed to the visitor as one partial artifact with revision, summary and formatted id.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsXRayTestRunFormattedIdSearchDefinition;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.rest.JiraXRayResponseProcessor;
import com.selvovo.connector.atlassian.jira.schema.XRayTestRunSchemaBuilder;

import java.util.function.Supplier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Search for a Jira XRay Test Run by its formatted id.
 */
@ConditionalOperation(JiraIsXRayTestRunFormattedIdSearchDefinition.class)
public class JiraXRayTestRunSearchByFormattedIdOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    private static final String getTestRun = "/rest/raven/2.0/api/testrun/{0}";

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        String formattedId = searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY);
        // Keeps the text after the last dash: "PRJ-42" gives "42"; with no dash, lastIndexOf
        // returns -1, so the whole id is used.
        String testRunId = formattedId.substring(formattedId.lastIndexOf('-') + 1);

        JiraXRayTestRun jiraXRayTestRun = retrieveXRayTestRun(testRunId);
        // A missing run leaves the visitor untouched, so the search ends with no results rather
        // than an error.
        if (jiraXRayTestRun != null) {
            visitor.accept(JiraXRayTestRunPartialArtifactBuilder.buildPartialArtifact(
                    partialArtifactBuilderSupplier().get(), conversions, jiraXRayTestRun));
        }
    }

    @Nullable
    private JiraXRayTestRun retrieveXRayTestRun(String id) {
        try {
            String getTestRunsUri = UriUtil.replaceUriVariables(getTestRun, new Object[] { id });
            // The body is read as a single run object, not as an array.
            return client.with(new JiraXRayResponseProcessor()).doGet(getTestRunsUri, JiraXRayTestRun.class);
        } catch (ArtifactNotFoundException e) {
            return null;
        }
    }

    private Supplier<PartialArtifactBuilder> partialArtifactBuilderSupplier() {
        return () -> partialArtifactBuilder(XRayTestRunSchemaBuilder.REVISION, XRayTestRunSchemaBuilder.SUMMARY,
                XRayTestRunSchemaBuilder.FORMATTED_ID);
    }
}
