/*
 * Walks every version of a project and reports each Zephyr cycle to a search visitor. The project
 * key comes from the search definition and is turned into a project id. The Jira versions of that
 * project are listed, and the fetcher is called once per version. Every cycle except the ad hoc
 * one is turned into a builder by the result handler and passed to the visitor.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCycle;
import com.selvovo.connector.atlassian.jira.options.JiraVersionsRetriever;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.Objects;

class ZephyrCycleProjectSearcher {
	private final ZephyrSearchResultHandler searchHandler;
	private final RestClient restClient;
	/**
	 * The wildcard type lets one searcher work with either the cloud or the on-premise fetcher.
	 */
	private final ZephyrCycleFetcher<? extends ZephyrCycle> zephyrCycleFetcher;

	public ZephyrCycleProjectSearcher(ZephyrSearchResultHandler searchHandler, RestClient restClient,
			ZephyrCycleFetcher<? extends ZephyrCycle> zephyrCycleFetcher) {
		this.searchHandler = searchHandler;
		this.restClient = restClient;
		this.zephyrCycleFetcher = zephyrCycleFetcher;
	}

	public void executeSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		cycleSearch(visitor, searchHandler.getProjectKey(searchDefinition));
	}

	private void cycleSearch(SearchArtifactOperation.SearchResultVisitor visitor, String projectKey) {

		// The project id, not the key, is what both the versions lookup and the cycle fetch take.
		String projectId = ZephyrHelper.getProjectId(projectKey, restClient);

		List<ValueWithLabel> versions = new JiraVersionsRetriever(restClient).getVersions(projectId);

		for (ValueWithLabel version : versions) {
			// One fetch per version, so a project with 5 versions makes 5 cycle requests, and
			// cycles are visited version by version.
			setupVisitorWithCycle(visitor, zephyrCycleFetcher.fetchCyclesByProjectAndVersion(projectId, version));
		}
	}

	protected void setupVisitorWithCycle(SearchArtifactOperation.SearchResultVisitor visitor,
			List<? extends ZephyrCycle> cycleResponse) {
		for (ZephyrCycle cycle : cycleResponse) {
			// The ad hoc cycle carries the id "-1" and is not reported as an artifact.
			if (Objects.equals(cycle.getId(), "-1")) {
				// Ignore the Ad Hoc cycle
				continue;
			}
			// With the cloud handler this is the same builder object for every cycle, refilled
			// before each accept.
			PartialArtifactBuilder partialArtifactBuilder = searchHandler.createPartialArtifactForCycle(cycle);
			visitor.accept(partialArtifactBuilder);
		}
	}
}
