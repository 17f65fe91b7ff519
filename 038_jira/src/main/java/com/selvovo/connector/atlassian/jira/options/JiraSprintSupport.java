package com.selvovo.connector.atlassian.jira.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

/**
 * Utility class to determine if a Jira Instance supports Agile Sprints.
 * 
 */
public class JiraSprintSupport {

    /**
     * True only when both state entries exist and are true. A missing entry counts as false rather
     * than throwing.
     */
    public static boolean isSprintSupported(RepositoryState repositoryState) {
        Preconditions.checkNotNull(repositoryState, "Must provide a repository state.");
        return hasAgileApiSupport(repositoryState) && isCloud(repositoryState);
    }

    private static boolean hasAgileApiSupport(RepositoryState repositoryState) {
        // hasStateFor is checked first so a missing key counts as false. A stored value must be a
        // Boolean.
        return repositoryState.hasStateFor(JiraRepositoryStateKeys.AGILE_API_SUPPORT)
                && repositoryState.get(JiraRepositoryStateKeys.AGILE_API_SUPPORT);
    }

    private static boolean isCloud(RepositoryState repositoryState) {
        return repositoryState.hasStateFor(JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD)
                && repositoryState.get(JiraRepositoryStateKeys.IS_JIRA_STANDARD_CLOUD);
    }

    private JiraSprintSupport() {
        // prevent instantiation
    }

}
