/*
 * Lists every milestone in a repository, newest update first, and is registered conditionally on
 * GithubIsMilestonePredicate. It mirrors the issue search, paging through GithubMilestone arrays
 * with the client and a pagination strategy. Each milestone goes to acceptEntity under the fixed
 * milestone type. No pull-request filter applies, so the plain page visitor is used.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.GithubIsMilestonePredicate;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.model.GithubMilestone;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import javax.inject.Inject;

@ConditionalOperation(GithubIsMilestonePredicate.class)
public class GithubMilestoneSearchRepositoryOperation extends GithubAbstractSearchOperation {

    @Inject
    private RestClient client;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        final ValueWithLabel repository = searchDefinition.getAttributeChecked(GithubFields.REPOSITORY);

        GithubSearchResultPageVisitor<GithubMilestone> pageVisitor =
                new GithubSearchResultPageVisitor<GithubMilestone>((issue) -> {
                    acceptEntity(issue, repository, GithubListTypesOperation.MILESTONE, visitor);
                });

        String restApiName = GithubListTypesOperation.MILESTONE.getProperty("restApiName");
        // restApiName is concatenated directly, while {#repository} stays literal in the path
        // passed to doGetPaged.
        String url = "/repos/{#repository}/" + restApiName + "?state=all&sort=updated&direction=desc";
        GithubPaginationStrategy<GithubMilestone[]> paginationStrategy = new GithubPaginationStrategy<>(url);
        client.doGetPaged(paginationStrategy.getFirstPagePath(), GithubMilestone[].class, paginationStrategy,
                pageVisitor);
    }

}
