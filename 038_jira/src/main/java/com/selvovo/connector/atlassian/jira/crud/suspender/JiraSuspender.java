package com.selvovo.connector.atlassian.jira.crud.suspender;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

/**
 * Static factory only; the private constructor prevents instances.
 */
public class JiraSuspender {

    public static JiraStandardArtifactSuspender forStandardArtifact(RepositoryStateProvider repositoryStateProvider) {
        return createSuspender(new JiraRepositoryStateRetriever(), repositoryStateProvider);
    }

    /**
     * Creates the appropriate {@link JiraStandardArtifactSuspender} subclass based on the repository state
     * of the provided {@link RepositoryStateProvider}.
     *
     * @param repositoryStateRetriever   Jira repository state retriever
     * @param repositoryStateProvider    source for repositoryState to use for the Suspender being created
     * @see JiraStandardArtifactSuspender
     */
    @VisibleForTesting
    static JiraStandardArtifactSuspender createSuspender(
            JiraRepositoryStateRetriever repositoryStateRetriever,
            RepositoryStateProvider repositoryStateProvider
    ) {
        JiraStandardArtifactSuspender returnValue;
        // Only a repository reported as standard cloud gets the polling suspender. Every other
        // state gets the on-premise one, which does not wait.
        if (repositoryStateRetriever.isStandardCloud(repositoryStateProvider)) {
            returnValue = new JiraCloudArtifactSuspender();
        } else {
            returnValue = new JiraOnPremiseArtifactSuspender();
        }
        return returnValue;
    }

    /**
     * Does not depend on repository state, and returns a new instance on each call.
     */
    public static JiraZephyrArtifactSuspender forZephyrArtifact() {
        return new JiraZephyrArtifactSuspender();
    }

    private JiraSuspender() {
    }
}
