/*
 * Runs a query-language search for Zephyr test executions in Jira Cloud, when
 * JiraIsCloudTestExecution holds. performSearch turns the query-language definition into a ZQL
 * string with JiraQueryLanguageBuilder and wires a Zephyr Cloud client and a result handler.
 * ZephyrExecutionCloudZqlSearch then runs that ZQL and feeds the partial artifacts to the visitor.
 * The class extends QueryLanguageArtifactSearchOperation instead of the shared Zephyr base, so it
 * carries its own copy of the partial artifact builder setup.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.schema.ZephyrPartialSchemaBuilder;
import com.selvovo.connector.atlassian.jira.search.JiraQueryLanguageBuilder;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraZephyrCloudQueryLanguageSearchOperation extends QueryLanguageArtifactSearchOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void performSearch(QueryLanguageSearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		ZephyrCloudRestClient zephyrCloudClient = new ZephyrCloudRestClient(client, repository);
		ZephyrCloudSearchResultHandler searchHandler = new ZephyrCloudSearchResultHandler(newPartialArtifactBuilder(),
				conversions);

		// The ZQL goes straight to searchByZql, so this path does not pass through
		// ZephyrExecutionSearcher, which the definition-based cloud search uses.
		String zql = getZql(searchDefinition);

		ZephyrExecutionCloudZqlSearch zephyrExecutionCloudZqlSearch = new ZephyrExecutionCloudZqlSearch(searchHandler,
				zephyrCloudClient, repositoryStateProvider);
		zephyrExecutionCloudZqlSearch.searchByZql(visitor, zql);
	}

	private String getZql(QueryLanguageSearchDefinition searchDefinition) {
		JiraQueryLanguageBuilder builder = new JiraQueryLanguageBuilder(searchDefinition);

		return builder.toZql();
	}

	/**
	 * Requests the same three fields, in the same order, as the shared Zephyr base builder:
	 * revision, summary and formatted id.
	 */
	private PartialArtifactBuilder newPartialArtifactBuilder() {
		ZephyrPartialSchemaBuilder schemaBuilder = new ZephyrPartialSchemaBuilder();
		return partialArtifactBuilder(schemaBuilder.createRevisionField().create(), schemaBuilder.createSummaryField()
				.create(), schemaBuilder.createFormattedIdField().create());

	}
}
