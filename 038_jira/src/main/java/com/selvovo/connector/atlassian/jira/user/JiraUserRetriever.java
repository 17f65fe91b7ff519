/*
 * Loads a single Jira user from the user endpoint. Whether the id is sent as account id or as
 * username is decided on each call from the repository state, and the response is deserialized
 * into a JiraUser.
 */
package com.selvovo.connector.atlassian.jira.user;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

public class JiraUserRetriever {

    private static final String USERS_URI_ACCOUNTID = "{#basepath}/user?accountId={accountId}";

    private static final String USERS_URI_USERNAME = "{#basepath}/user?username={username}";

    private final JiraRepositoryStateRetriever repositoryStateRetriever;

    public JiraUserRetriever() {
        this(new JiraRepositoryStateRetriever());
    }

    @VisibleForTesting
    JiraUserRetriever(JiraRepositoryStateRetriever repositoryStateRetriever) {
        this.repositoryStateRetriever = repositoryStateRetriever;
    }

    /**
     * Retrieve the user for the given id. Can be either account id or username, depending on the connector version and
     * the JIRA version we talk to.
     */
    public JiraUser retrieveUserById(RepositoryStateProvider repositoryStateProvider, RestClient restClient,
            String userId) {
        String url;
        // Checked on every call rather than cached, so the query follows the repository state at
        // call time.
        if (repositoryStateRetriever.isUserAccountIdSupported(repositoryStateProvider)) {
            url = USERS_URI_ACCOUNTID;
        } else {
            url = USERS_URI_USERNAME;
        }
        // The one id value fills the single placeholder of whichever template was chosen, and the
        // body is returned as JiraUser.
        return restClient.createGet(url, userId).execute(JiraUser.class).getPayload();
    }

}
