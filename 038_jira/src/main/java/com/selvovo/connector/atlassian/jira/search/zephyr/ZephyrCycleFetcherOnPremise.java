/*
 * Loads on-premise Zephyr cycles for one project version through a REST client that the
 * configurator sets up once at construction for the Zephyr API.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycle;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycleQueryResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.List;

class ZephyrCycleFetcherOnPremise implements ZephyrCycleFetcher<ZephyrOnPremiseCycle> {

	private final RestClient zephyrRestClient;

	ZephyrCycleFetcherOnPremise(RestClient restClient, ZephyrOnPremiseRestClientConfigurator restClientConfigurator) {
		// Only the configured client is kept; the raw client passed in is not stored.
		this.zephyrRestClient = restClientConfigurator.getRestClientforZephyrApi(restClient);
	}

	@Override
	public List<ZephyrOnPremiseCycle> fetchCyclesByProjectAndVersion(String projectId, ValueWithLabel version) {
		String url = UriUtil.replaceFormParameters("/cycle?projectId={0}&versionId={1}", projectId, version.getId());

		// The response wrapper is unwrapped here, so callers receive just its cycle list.
		return zephyrRestClient.doGet(url, ZephyrOnPremiseCycleQueryResponse.class).getCycles();
	}
}
