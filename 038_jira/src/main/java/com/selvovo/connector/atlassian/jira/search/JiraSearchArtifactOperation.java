/*
 * Runs a Jira issue search for a search definition. The search builds JQL with JiraJqlBuilder,
 * requests /search starting at offset 0 with only summary and updated, and lets the injected
 * RestClient page through the results using JiraSearchPaginationStrategy. Each page's issues are
 * turned by acceptIssue into partial artifacts holding the issue id, a revision taken from the
 * update time, the summary and the key, which are then handed to the visitor. Both injected fields
 * must be set before a search runs.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraSearchIssue;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldValueConverter;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryType;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import javax.inject.Inject;

public class JiraSearchArtifactOperation extends SearchArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private AuthenticationStateProvider authenticationStateProvider;

	@Blocking
	@Override
	protected void performSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
		// Despite the method name, every search type goes through here, because JiraJqlBuilder
		// dispatches on the type. Its exception for an unknown type propagates to the caller.
		performFavoriteSearch(searchDefinition, visitor);

	}

	private void performFavoriteSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
		PageVisitor<JiraIssueSearchResult> pageVisitor = new PageVisitor<JiraIssueSearchResult>() {

			@Override
			public void acceptResponse(JiraIssueSearchResult response) {
				// Issues are forwarded one by one in the order the page returned them.
				for (JiraSearchIssue issue : response.getIssues()) {
					acceptIssue(visitor, issue);
				}

			}

		};

		String jql = new JiraJqlBuilder(searchDefinition).getJqlQuery();
		// The JQL and start offset 0 fill the two placeholders. The fields parameter limits the
		// response to summary and updated, the field values acceptIssue reads besides id and key.
		String url = UriUtil.replaceFormParameters("/search?jql={0}&startAt={1}&fields=summary,updated",
				new Object[] { jql, 0 });

		// The strategy gets the same JQL and start offset as the first request, so it can build
		// the requests for the following pages.
		restClient.doGetPaged(url, JiraIssueSearchResult.class, new JiraSearchPaginationStrategy(jql, 0), pageVisitor);
	}

	/**
	 * Builds a partial artifact with revision, summary and key from a search hit and passes it to the visitor.
	 */
	private void acceptIssue(SearchResultVisitor visitor, JiraSearchIssue issue) {
		// The repository type is read from the current authentication state for each issue, and a
		// fresh schema is built from it each time.
		JiraRepositoryType repositoryType = JiraRepositoryType.fromAuthenticationState(authenticationStateProvider
				.get());

		JiraSchemaBuilder schemaBuilder = new JiraSchemaBuilder(ImmutableList.of(),
				JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA, repositoryType);

		Field<Revision> revisionField = schemaBuilder.addRevisionField().create();
		Field<String> summaryField = schemaBuilder.addSummaryField().create();
		Field<String> formattedIdField = schemaBuilder.addKeyField().create();

		JiraFieldValueConverter<Revision> revisionConverter = new JiraFieldValueConverter<Revision>(revisionField);

		PartialArtifactBuilder builder = partialArtifactBuilder(revisionField, summaryField, formattedIdField);

		// ISSUE_ID comes from the handle schema, so it is set alongside the three fields passed to
		// partialArtifactBuilder.
		builder.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, issue.getId());
		// The issue's updated timestamp is converted into a Revision by the converter bound to
		// revisionField.
		builder.setAttribute(revisionField, revisionConverter.apply(issue.getUpdated()));
		builder.setAttribute(summaryField, issue.getSummary());
		builder.setAttribute(formattedIdField, issue.getKey());

		visitor.accept(builder);
	}
}
