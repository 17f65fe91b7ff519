/*
 * Searches Zephyr test executions in Jira Cloud for a search definition, and runs only when
 * JiraIsCloudTestExecutionSearchDefinition holds. performSearch wires a Zephyr Cloud client, a
 * result handler built on the shared partial artifact builder, and a cloud ZQL execution search.
 * It then hands the definition and visitor to ZephyrExecutionSearcher.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsCloudTestExecutionSearchDefinition;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

/**
 * Provides a search operation for Test Executions in the Jira Cloud collections.
 */
@ConditionalOperation(JiraIsCloudTestExecutionSearchDefinition.class)
public class JiraCloudTestExecutionSearchOperation extends JiraZephyrAbstractSearchArtifactOperation {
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
		ZephyrCloudSearchResultHandler searchHandler = new ZephyrCloudSearchResultHandler(newPartialArtifactBuilder(),
				conversions);
		// Unlike the cycle search, the searcher gets only the ZQL strategy, and the repository
		// state provider goes into that strategy.
		new ZephyrExecutionSearcher(new ZephyrExecutionCloudZqlSearch(searchHandler, zephyrCloudClient,
				repositoryStateProvider)).executeSearch(searchDefinition, visitor);
	}

}
