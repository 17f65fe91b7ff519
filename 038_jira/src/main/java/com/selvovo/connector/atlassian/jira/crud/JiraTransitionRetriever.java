/*
 * Reads over REST the transitions Jira offers for an issue, with the transitions' fields expanded.
 * One method returns the whole list as received. The other requests a single transition id and
 * then searches the response for an exact id match, giving an empty Optional when nothing matches.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionsResponse;

import java.util.List;
import java.util.Optional;

public class JiraTransitionRetriever {

    public List<JiraTransition> fetchIssueSpecificTransitions(RestClient client) {

        JiraTransitionsResponse response = client
                .createGet("{#basepath}/issue/{#id}/transitions?expand=transitions.fields")
                .execute(JiraTransitionsResponse.class)
                .getPayload();

        return getAllTransitionsFromResponse(response);

    }

    public Optional<JiraTransition> fetch(RestClient client, String transitionId) {

        JiraTransitionsResponse response = client
                .createGet("{#basepath}/issue/{#id}/transitions?transitionId={transitionId}&expand=transitions.fields",
                        transitionId)
                .execute(JiraTransitionsResponse.class)
                .getPayload();

        return getTransitionFromResponse(response, transitionId);

    }

    private List<JiraTransition> getAllTransitionsFromResponse(JiraTransitionsResponse response) {
        return response.getTransitions();
    }

    @VisibleForTesting
    Optional<JiraTransition> getTransitionFromResponse(JiraTransitionsResponse response, String transitionId) {
        // The response is still scanned even though one id was requested, so an empty or unrelated
        // list yields Optional.empty instead of the wrong transition; ids are compared by exact
        // string equality.
        for (JiraTransition jiraTransition : response.getTransitions()) {
            if (jiraTransition.getId().equals(transitionId)) {
                return Optional.of(jiraTransition);
            }
        }
        return Optional.empty();
    }

}
