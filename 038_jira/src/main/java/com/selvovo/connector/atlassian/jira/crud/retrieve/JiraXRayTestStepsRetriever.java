package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestStep;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestStepsResponse;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestStepsRetriever {

    private RestClient client;

    public JiraXRayTestStepsRetriever(RestClient restClient) {
        client = restClient;
    }

    /**
     * Loads the xRay test steps list from given JiraRetrieveIssueResponse item.
     * Returns null if the issue is not found or is not a Manual Test.
     *
     * @param issue
     *            the jiraIssue loaded from the Issue routes.
     * @return the list of test steps if the Issue is an Xray Test item with
     *         steps.
     */
    @Nullable
    public List<JiraXRayTestStep> fetchXRayTestSteps(JiraRetrieveIssueResponse issue) {
        try {

            // Unlike the test run lookup, this route is keyed by the issue key, not the issue id.
            String fetchStepsUrl = "/rest/raven/2.0/api/test/{0}/steps";
            String url = UriUtil.replaceUriVariables(fetchStepsUrl, issue.getKey());
            return client.doGet(url, JiraXRayTestStepsResponse.class).getJiraXRayTestSteps();
        } catch (ConnectorException e) {
            // Only the server error for a missing or non-Manual test is treated as "no steps" and
            // mapped to null. Any other connector failure propagates unchanged.
            if (e.getMessage().contains("not found or is not a Manual Test.")) {
                return null;
            } else {
                throw e;
            }
        }

    }
}
