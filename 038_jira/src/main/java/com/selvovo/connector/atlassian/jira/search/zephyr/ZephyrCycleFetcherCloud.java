/*
 * Loads Zephyr cloud cycles for one project version. It fills the search URL and, on every call,
 * resolves the authenticated account id from the repository state. It then passes both to the
 * cloud REST client and wraps the returned array in a list.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCycle;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.util.Arrays;
import java.util.List;

class ZephyrCycleFetcherCloud implements ZephyrCycleFetcher<ZephyrCloudCycle> {

	private final ZephyrCloudRestClient zephyrCloudRestClient;
	private final RepositoryStateProvider repositoryStateProvider;
	private final JiraRepositoryStateRetriever repositoryStateRetriever;

	ZephyrCycleFetcherCloud(ZephyrCloudRestClient zephyrCloudRestClient,
			RepositoryStateProvider repositoryStateProvider) {
		this(zephyrCloudRestClient, repositoryStateProvider, new JiraRepositoryStateRetriever());
	}

	private ZephyrCycleFetcherCloud(ZephyrCloudRestClient zephyrCloudRestClient,
			RepositoryStateProvider repositoryStateProvider, JiraRepositoryStateRetriever repositoryStateRetriever) {
		this.zephyrCloudRestClient = zephyrCloudRestClient;
		this.repositoryStateProvider = repositoryStateProvider;
		this.repositoryStateRetriever = repositoryStateRetriever;
	}

	@Override
	public List<ZephyrCloudCycle> fetchCyclesByProjectAndVersion(String projectId, ValueWithLabel version) {

		// Placeholders {0} and {1} take the project id and the version's id; the version label is
		// not used.
		String url = UriUtil.replaceFormParameters("cycles/search?projectId={0}&versionId={1}", projectId,
				version.getId());

		// Looked up on each fetch, not cached, so it follows the current repository state.
		String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);

		// Arrays.asList returns a fixed-size list over the payload array, so callers cannot add or
		// remove cycles.
		return Arrays.asList(zephyrCloudRestClient.createGet(url, accountId).execute(ZephyrCloudCycle[].class)
				.getPayload());
	}

}
