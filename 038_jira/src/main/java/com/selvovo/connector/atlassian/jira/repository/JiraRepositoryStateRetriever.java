/*
 * Reads single typed values from the RepositoryState that a provider supplies, so they are only
 * present once the state operation has stored them. Each getter calls the provider again and looks
 * up one JiraRepositoryStateKeys entry. The boolean getters unbox the stored value, so a key that
 * was never stored fails instead of returning false.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;

import java.util.List;

/**
 * Typed reads of values stored by JiraRetrieveRepositoryStateOperation. Each read must match the
 * stored type, or it throws ClassCastException.
 */
public class JiraRepositoryStateRetriever {
    /**
     * The account id is stored only when the myself response had a non-empty id, so callers can
     * check isUserAccountIdSupported first.
     */
    public String getAuthenticatedAccountId(RepositoryStateProvider repositoryStateProvider) {
        return getRepositoryState(repositoryStateProvider).get(JiraRepositoryStateKeys.CONNECTOR_ACCOUNT_ID);
    }

    /**
     * True exactly when the myself response carried a non-empty account id.
     */
    public boolean isUserAccountIdSupported(RepositoryStateProvider repositoryStateProvider) {
        return (boolean) getRepositoryState(repositoryStateProvider).get(
                JiraRepositoryStateKeys.IS_USER_ACCOUNT_ID_SUPPORTED);
    }

    public boolean isStandardCloud(RepositoryStateProvider repositoryStateProvider) {
        return (boolean) getRepositoryState(repositoryStateProvider).get(
                JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD);
    }

    public boolean isServiceDeskLicensed(RepositoryStateProvider repositoryStateProvider) {
        return (boolean) getRepositoryState(repositoryStateProvider).get(
                JiraRepositoryStateKeys.IS_SERVICE_DESK_LICENSED);
    }

    /**
     * Holds a TimeZone id such as "UTC" or "GMT+05:30", or an "Undetermined" text when the server
     * time was missing or could not be parsed.
     */
    public String getServerTimeZoneId(RepositoryStateProvider repositoryStateProvider) {
        return getRepositoryState(repositoryStateProvider).get(JiraRepositoryStateKeys.SERVER_TIME_ZONE);
    }

    /**
     * Empty unless the server is not cloud and both plugin probes succeeded.
     */
    public List<String> getR4JEnabledProjects(RepositoryStateProvider repositoryStateProvider) {
        return getRepositoryState(repositoryStateProvider).get(JiraRepositoryStateKeys.R4J_ENABLED_PROJECTS);
    }

    public JiraVersion getVersion(RepositoryStateProvider repositoryStateProvider) {
        return getRepositoryState(repositoryStateProvider).get(JiraRepositoryStateKeys.VERSION);
    }

    private RepositoryState getRepositoryState(RepositoryStateProvider repositoryStateProvider) {
        return repositoryStateProvider.get();
    }
}
