/*
 * On-premise counterpart of the cloud query-language search, used when
 * JiraIsOnPremiseTestExecution holds. performSearch turns the query-language definition into ZQL.
 * ZephyrExecutionOnPremiseZqlSearch then runs it through the injected RestClient and a fresh
 * configurator, and passes the results to the visitor as partial artifacts.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.schema.ZephyrPartialSchemaBuilder;
import com.selvovo.connector.atlassian.jira.search.JiraQueryLanguageBuilder;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraZephyrOnPremiseQueryLanguageSearchOperation extends QueryLanguageArtifactSearchOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(QueryLanguageSearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		// Unlike the cloud variant, no repository or repository state provider is wired into this
		// search.
		ZephyrOnPremiseRestClientConfigurator configurator = new ZephyrOnPremiseRestClientConfigurator();
		ZephyrOnPremiseSearchResultHandler handler = new ZephyrOnPremiseSearchResultHandler(
				newPartialArtifactBuilder(), conversions);

		new ZephyrExecutionOnPremiseZqlSearch(handler, client, configurator).searchByZql(visitor,
				getZql(searchDefinition));
	}

	/**
	 * A new JiraQueryLanguageBuilder is made per call, so the translation keeps no state between
	 * searches.
	 */
	private String getZql(QueryLanguageSearchDefinition searchDefinition) {
		JiraQueryLanguageBuilder builder = new JiraQueryLanguageBuilder(searchDefinition);

		return builder.toZql();
	}

	/**
	 * Lists revision, summary and formatted id, matching the other Zephyr search operations.
	 */
	private PartialArtifactBuilder newPartialArtifactBuilder() {
		ZephyrPartialSchemaBuilder schemaBuilder = new ZephyrPartialSchemaBuilder();
		return partialArtifactBuilder(schemaBuilder.createRevisionField().create(), schemaBuilder.createSummaryField()
				.create(), schemaBuilder.createFormattedIdField().create());

	}
}
