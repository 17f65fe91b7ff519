/*
 * Lists every issue in a repository, newest update first, and is registered conditionally on
 * GithubIsIssuePredicate. performSearch pages through GithubIssue arrays using the client and a
 * pagination strategy. Each issue that is not a pull request goes to acceptEntity under the fixed
 * issue type.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.GithubIsIssuePredicate;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import javax.inject.Inject;

@ConditionalOperation(GithubIsIssuePredicate.class)
public class GithubIssueSearchRepositoryOperation extends GithubAbstractSearchOperation {

    @Inject
    private RestClient client;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        // The lambda captures this value once, so every result carries the same repository.
        final ValueWithLabel repository = searchDefinition.getAttributeChecked(GithubFields.REPOSITORY);

        GithubIssueSearchResultPageVisitor pageVisitor =
                new GithubIssueSearchResultPageVisitor((issue) -> acceptEntity(issue, repository,
                        GithubListTypesOperation.ISSUE, visitor));

        String restApiName = GithubListTypesOperation.ISSUE.getProperty("restApiName");
        // state=all includes closed issues, and the sort puts the most recently updated first;
        // restApiName is inserted directly, while {#repository} stays literal.
        String url = "/repos/{#repository}/" + restApiName + "?state=all&sort=updated&direction=desc";
        GithubPaginationStrategy<GithubIssue[]> paginationStrategy = new GithubPaginationStrategy<>(url);
        client.doGetPaged(paginationStrategy.getFirstPagePath(), GithubIssue[].class, paginationStrategy, pageVisitor);
    }

}
