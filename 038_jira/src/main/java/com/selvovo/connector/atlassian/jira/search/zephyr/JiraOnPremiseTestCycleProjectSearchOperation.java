package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestCycle;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

/**
 * {@link RestClient} based Zephyr on premise search via test cycles in a project.
 * 
 * {@link #performSearch(SearchDefinition, SearchResultVisitor)} searches for test cycles in the project of the {@link SearchDefinition}.
 */
@ConditionalOperation(JiraIsOnPremiseTestCycle.class)
public class JiraOnPremiseTestCycleProjectSearchOperation extends
		JiraZephyrAbstractSearchArtifactOperation {
	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// A fresh configurator is made per search. The same injected client serves the project
		// searcher and the on-premise cycle fetcher, which uses the configurator to reach the
		// Zephyr API.
		ZephyrOnPremiseRestClientConfigurator configurator = new ZephyrOnPremiseRestClientConfigurator();		
		ZephyrOnPremiseSearchResultHandler handler = new ZephyrOnPremiseSearchResultHandler(newPartialArtifactBuilder(), conversions);		
		new ZephyrCycleProjectSearcher(handler, client, new ZephyrCycleFetcherOnPremise(client, configurator)).executeSearch(searchDefinition, visitor);
	}

}
