/*
 * Answers capability questions about artifact services for each schema scope. It combines two
 * inputs: whether the repository is on-demand, read from the shared repository state, and whether
 * a scope describes a milestone. Deletion is allowed for any scope on an on-demand repository and
 * otherwise only for milestones. Results in modification order are offered for every scope except
 * milestones on a repository that is not on-demand.
 */
package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.github.issues.artifact.GithubIsMilestonePredicate;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;

import javax.inject.Inject;

public class GithubArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected boolean supportsDeleteArtifact(ArtifactSchemaScope artifactSchemaScope) {
        // isOnDemand is checked first, so the milestone predicate runs only when the repository is
        // not on-demand. Its Boolean is unboxed here, so the state must hold a value for the key.
        return isOnDemand() || isMilestone(artifactSchemaScope);
    }

    @Override
    protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    @Override
    protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
        return false;
    }

    @Override
    protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
        return !isOnPremMilestone(schemaScope);
    }

    private boolean isOnPremMilestone(ArtifactSchemaScope schemaScope) {
        return isMilestone(schemaScope) && !isOnDemand();
    }

    private Boolean isOnDemand() {
        // The key constant belongs to the bound state retrieval operation, and the provider
        // returns the state that this lookup reads.
        return repositoryStateProvider.get().get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY);
    }

    private boolean isMilestone(Entity entity) {
        return new GithubIsMilestonePredicate().isSatisfied(entity);
    }
}
