/*
 * Wires operations to search types. The repository type gets the issue and milestone listing
 * operations plus the repository definition, and the formatted-ID type gets the single-entity
 * lookup and its definition.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class GithubSearchArtifactBinder extends SearchArtifactOperationBinderOperation {

    @Override
    protected void bind(SearchArtifactOperationBinder binder) {
        // The issue and milestone operations are bound to the same type, and each carries its own
        // @ConditionalOperation predicate.
        binder.bindSearch(GithubIssueSearchRepositoryOperation.class,
                GithubListArtifactSearchTypesOperation.SEARCH_TYPE_REPOSITORY);
        binder.bindSearch(GithubMilestoneSearchRepositoryOperation.class,
                GithubListArtifactSearchTypesOperation.SEARCH_TYPE_REPOSITORY);
        binder.bindSearchDefinition(GithubSearchRepositoryDefinition.class,
                GithubListArtifactSearchTypesOperation.SEARCH_TYPE_REPOSITORY);
        binder.bindSearch(GithubFormattedIdSearch.class,
                GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
        binder.bindSearchDefinition(GithubFormattedIdSearchDefinition.class,
                GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
    }

}
