package com.selvovo.connector.atlassian.jira.user;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers users by id for the life of the instance. Entries are never evicted, and the HashMap
 * is not synchronized.
 */
public class JiraUserCache {

    /**
     * Map of known users. Key is accountid if userAccountIdSupported is on.
     */
    private final Map<String, JiraUser> userCache = new HashMap<>();

    private final JiraUserRetriever userRetriever;

    public JiraUserCache() {
        this(new JiraUserRetriever());
    }

    @VisibleForTesting
    JiraUserCache(JiraUserRetriever userRetriever) {
        this.userRetriever = userRetriever;
    }

    /**
     * Retrieve the user for the given id. Can be either account id or username, depending on the connector version and
     * the JIRA version we talk to.
     */
    public JiraUser retrieveUserById(String userId, RepositoryStateProvider repositoryStateProvider,
            RestClient restClient) {

        // The key is only the userId, so the provider and client of the first lookup decide what
        // is cached. A null result is not stored, so the next call retries.
        return userCache.computeIfAbsent(userId, key -> userRetriever
                .retrieveUserById(repositoryStateProvider, restClient, key));

    }

}
