/*
 * Reads an issue's workflow transitions through the REST client and keeps the response for later
 * lookups. One fetch returns a wrapper listing every transition. The other asks the server for a
 * single transition id and then picks that transition out of the response by comparing ids.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionsResponse;

import java.text.MessageFormat;
import java.util.List;

public class JiraTransitions {

    private final JiraTransitionsResponse response;

    public static JiraTransitions fetch(RestClient restClient, Long issueId) {
        // The expand parameter asks for each transition's fields to be included in the response.
        JiraTransitionsResponse response = restClient.createGet("/issue/{issueId}/transitions?expand=transitions.fields",
                issueId).execute(JiraTransitionsResponse.class).getPayload();
        return new JiraTransitions(response);
    }

    public static JiraTransition fetch(RestClient restClient, Long issueId, String transitionId) {
        JiraTransitionsResponse response = restClient.createGet(
                "/issue/{issueId}/transitions?transitionId={transitionId}&expand=transitions.fields", issueId,
                transitionId).execute(JiraTransitionsResponse.class).getPayload();
        return new JiraTransitions(response).get(transitionId);
    }

    private JiraTransitions(JiraTransitionsResponse response) {
        this.response = response;
    }

    public List<JiraTransition> getAll() {
        return response.getTransitions();
    }

    private JiraTransition get(String transitionId) {
        for (JiraTransition jiraTransition : response.getTransitions()) {
            if (jiraTransition.getId().equals(transitionId)) {
                return jiraTransition;
            }
        }
        // Reached when no returned transition has the given id, so the single-transition fetch
        // fails instead of returning null.
        throw new IllegalArgumentException(MessageFormat.format("Invalid transitionId: {0}", transitionId));
    }
}
