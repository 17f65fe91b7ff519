/*
 * Runs a ZQL query against on-premise Zephyr and reports each matching execution to a search
 * visitor. The query goes into a GET path, and pages are fetched with a
 * ZephyrSearchPaginationStrategy built from the same query. Each execution on a page is normalized
 * and, together with the raw execution as its assignee id provider, turned into a builder by the
 * on-premise handler. Only a direct ArtifactNotFoundException is skipped; any other exception
 * propagates.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAssigneeIdProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecutionFactory;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionSearchResult;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.List;

class ZephyrExecutionOnPremiseZqlSearch implements ZephyrZqlSearch {

	private final ZephyrOnPremiseSearchResultHandler searchHandler;
	private final RestClient zephyrRestClient;
	/**
	 * Replaceable through the second constructor, which takes an already configured client and a
	 * factory.
	 */
	private final ZephyrNormalizedExecutionFactory normalizedExecutionFactory;

	ZephyrExecutionOnPremiseZqlSearch(ZephyrOnPremiseSearchResultHandler searchHandler, RestClient restClient,
			ZephyrOnPremiseRestClientConfigurator restClientConfigurator) {
		// Wraps the raw client in one set up for the Zephyr API before storing it.
		this(searchHandler, restClientConfigurator.getRestClientforZephyrApi(restClient),
				new ZephyrNormalizedExecutionFactory());
	}

	ZephyrExecutionOnPremiseZqlSearch(ZephyrOnPremiseSearchResultHandler searchHandler, RestClient zephyrRestClient,
			ZephyrNormalizedExecutionFactory normalizedExecutionFactory) {
		this.searchHandler = searchHandler;
		this.zephyrRestClient = zephyrRestClient;
		this.normalizedExecutionFactory = normalizedExecutionFactory;
	}

	@Override
	public void searchByZql(SearchArtifactOperation.SearchResultVisitor visitor, String zql) {
		// The path asks for up to 1000 records per request; the ZQL text fills {0}.
		String path = UriUtil.replaceFormParameters("/zql/executeSearch?zqlQuery={0}&maxRecords=1000", zql);

		PageVisitor<ZephyrOnPremiseExecutionSearchResult> pageVisitor = new PageVisitor<ZephyrOnPremiseExecutionSearchResult>() {
			@Override
			public void acceptResponse(ZephyrOnPremiseExecutionSearchResult response) {
				List<ZephyrOnPremiseExecution> executions = response.getExecutions();

				for (ZephyrOnPremiseExecution zephyrOnPremiseExecution : executions) {
					ZephyrNormalizedExecution normalizedExecution = normalizedExecutionFactory
							.createNormalizedExecutionFromOnPremiseResponse(zephyrOnPremiseExecution);

					// The raw on-premise execution is its own assignee id provider.
					acceptResult(visitor, normalizedExecution, zephyrOnPremiseExecution);
				}
			}
		};

		zephyrRestClient.doGetPaged(path, ZephyrOnPremiseExecutionSearchResult.class,
				new ZephyrSearchPaginationStrategy(zql, 0), pageVisitor);
	}

	/**
	 * Unlike the cloud search, a ConnectorException whose cause is ArtifactNotFoundException is
	 * not caught here and ends the search.
	 */
	private void acceptResult(SearchArtifactOperation.SearchResultVisitor visitor, ZephyrNormalizedExecution result,
			ZephyrAssigneeIdProvider assigneeIdProvider) {
		try {
			visitor.accept(searchHandler.createPartialArtifactForExecution(result, assigneeIdProvider));
		} catch (ArtifactNotFoundException e) { // NOSONAR
			// Skip executions that can no longer be found.
		}
	}
}
