package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsOnPremiseTestExecutionSearchDefinition;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

/**
 * {@link RestClient} based zephyr on premise search via Zephyr Rest API using a Zephyr Query Language ZQL query.
 * 
 * {@link #performSearch(SearchDefinition, SearchResultVisitor)} searches according to a search definition.
 */
@ConditionalOperation(JiraIsOnPremiseTestExecutionSearchDefinition.class)
public class JiraOnPremiseTestExecutionSearchOperation extends JiraZephyrAbstractSearchArtifactOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The configurator and handler are created per search and hold no state between calls.
		ZephyrOnPremiseRestClientConfigurator configurator = new ZephyrOnPremiseRestClientConfigurator();
		ZephyrOnPremiseSearchResultHandler handler = new ZephyrOnPremiseSearchResultHandler(
				newPartialArtifactBuilder(), conversions);
		// Runs the on-premise ZQL search behind the generic execution searcher, which applies the
		// search definition.
		new ZephyrExecutionSearcher(new ZephyrExecutionOnPremiseZqlSearch(handler, client, configurator))
				.executeSearch(searchDefinition, visitor);
	}

}
