/*
 * Lists every issue of one repository, open and closed, with the most recently updated first. Each
 * issue is reported as a partial artifact with revision, title, formatted id, number and
 * repository. The path is built from the API prefix stored during authentication and the
 * repository id. The client then follows pages through GithubPaginationStrategy and calls the page
 * visitor once for each page.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.GithubUtils;
import com.selvovo.connector.github.issues.model.GithubIssue;

import javax.inject.Inject;

public class GithubSearchRepositoryOperation extends SearchArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private AuthenticationStateProvider authProvider;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
		// The repository id is inserted unencoded, so any slash in it stays a path separator.
		final ValueWithLabel repository = searchDefinition.getAttributeChecked(GithubFields.REPOSITORY);

		PageVisitor<GithubIssue[]> pageVisitor = new PageVisitor<GithubIssue[]>() {
			@Override
			public void acceptResponse(GithubIssue[] response) {
				for (GithubIssue issue : response) {
					PartialArtifactBuilder builder = partialArtifactBuilder(GithubFields.REVISION, GithubFields.TITLE,
							GithubFields.FORMATTED_ID);
					// The revision comes from the update timestamp, so editing an issue changes
					// its revision; a timestamp that cannot be parsed throws ConnectorException
					// and stops the page.
					Revision revision = Revision.timeBased(GithubUtils.convertToDate(issue.getUpdatedAt()));

					builder.setAttribute(GithubFields.REVISION, revision);
					builder.setAttribute(GithubFields.TITLE, issue.getTitle());
					// FORMATTED_ID holds the number as text, while NUMBER keeps the numeric value.
					builder.setAttribute(GithubFields.FORMATTED_ID, issue.getNumber().toString());
					builder.setAttribute(GithubFields.NUMBER, issue.getNumber());
					builder.setAttribute(GithubFields.REPOSITORY, repository);
					visitor.accept(builder);
				}
			}
		};
		// Needs authentication to have run first, which stores "github.api.base": "" for
		// api.github.com and "/api/v3" for other hosts.
		AuthenticationState authState = authProvider.get();
		String url = UriUtil.replaceUriVariables(
				"{base:unencoded}/repos/{repository:unencoded}/issues?sort=updated&state=all&direction=desc",
				authState.get("github.api.base"), repository.getId());
		client.doGetPaged(url, GithubIssue[].class, new GithubPaginationStrategy<GithubIssue[]>(), pageVisitor);
	}

}
