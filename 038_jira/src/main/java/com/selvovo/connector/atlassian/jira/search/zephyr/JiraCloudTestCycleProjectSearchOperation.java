/*
 * Searches the test cycles of a project in Jira Cloud with Zephyr, and runs only when the
 * JiraIsCloudTestCycle condition holds. Each call to performSearch builds a new Zephyr Cloud
 * client from the injected RestClient and repository. It also builds a result handler on the
 * shared revision, summary and formatted id builder, and a cloud cycle fetcher.
 * ZephyrCycleProjectSearcher then drives the search and reports each result to the visitor.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestCycle;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

/**
 * Provides a search for Test Cycles of a project in a Jira Cloud collection.
 */
@ConditionalOperation(JiraIsCloudTestCycle.class)
public class JiraCloudTestCycleProjectSearchOperation extends JiraZephyrAbstractSearchArtifactOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		ZephyrCloudRestClient zephyrCloudClient = new ZephyrCloudRestClient(client, repository);
		ZephyrSearchResultHandler searchHandler = new ZephyrCloudSearchResultHandler(newPartialArtifactBuilder(),
				conversions);
		// The searcher receives the raw RestClient next to the fetcher, while the fetcher holds
		// the Zephyr Cloud client and the repository state provider.
		new ZephyrCycleProjectSearcher(searchHandler, client,
				new ZephyrCycleFetcherCloud(zephyrCloudClient, repositoryStateProvider)).executeSearch(searchDefinition,
						visitor);

	}
}
