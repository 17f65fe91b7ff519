/*
 * Runs a ZQL query against Zephyr cloud and reports each matching execution to a search visitor.
 * The query is wrapped in a request object, which the cloud pagination strategy also holds, and
 * posted page by page to "zql/search". For every execution on a page, a normalized execution is
 * built. The wrapper's core execution supplies assignee ids, and the search handler turns both
 * into a builder. Executions whose artifact, or a related one, is no longer found are skipped;
 * other connector failures stop the search.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAssigneeIdProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionSearchResult;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudZqlSearchRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrNormalizedExecutionFactory;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.util.List;

class ZephyrExecutionCloudZqlSearch implements ZephyrZqlSearch {

	private final ZephyrSearchResultHandler searchHandler;
	private final ZephyrCloudRestClient zephyrCloudRestClient;
	private final ZephyrNormalizedExecutionFactory normalizedExecutionFactory;
	private final RepositoryStateProvider repositoryStateProvider;

	public ZephyrExecutionCloudZqlSearch(ZephyrSearchResultHandler searchHandler,
			ZephyrCloudRestClient zephyrCloudRestClient, RepositoryStateProvider repositoryStateProvider) {
		// Supplies a default normalized execution factory; the package-private constructor lets
		// tests pass their own.
		this(searchHandler, zephyrCloudRestClient, new ZephyrNormalizedExecutionFactory(), repositoryStateProvider);
	}

	ZephyrExecutionCloudZqlSearch(ZephyrSearchResultHandler searchHandler,
			ZephyrCloudRestClient zephyrCloudRestClient, ZephyrNormalizedExecutionFactory normalizedExecutionFactory,
			RepositoryStateProvider repositoryStateProvider) {
		this.searchHandler = searchHandler;
		this.zephyrCloudRestClient = zephyrCloudRestClient;
		this.normalizedExecutionFactory = normalizedExecutionFactory;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	@Override
	public void searchByZql(SearchArtifactOperation.SearchResultVisitor visitor, String zql) {
		// The same request instance goes to both the pagination strategy and the POST, so the
		// strategy works on the object that is sent.
		final ZephyrCloudZqlSearchRequest searchRequest = new ZephyrCloudZqlSearchRequest(zql);
		ZephyrSearchPaginationCloudStrategy paginationStrategy = new ZephyrSearchPaginationCloudStrategy(searchRequest);
		PageVisitor<ZephyrCloudExecutionSearchResult> pageVisitor = new PageVisitor<ZephyrCloudExecutionSearchResult>() {
			@Override
			public void acceptResponse(ZephyrCloudExecutionSearchResult response) {
				List<ZephyrCloudExecutionWrapper> executions = response.getExecutions();

				for (ZephyrCloudExecutionWrapper zephyrCloudExecution : executions) {
					ZephyrNormalizedExecution normalizedExecution = normalizedExecutionFactory
							.createNormalizedExecutionFromCloudResponse(zephyrCloudExecution);

					// The core execution is passed as the assignee id provider, while the
					// normalized execution carries the fields.
					acceptResult(visitor, normalizedExecution, zephyrCloudExecution.getCoreExecution());
				}
			}
		};

		zephyrCloudRestClient.doPostPaged("zql/search", ZephyrCloudExecutionSearchResult.class, searchRequest,
				paginationStrategy, pageVisitor, repositoryStateProvider);
	}

	/**
	 * Failures are handled per execution, so one missing artifact does not end the page or the
	 * paged search.
	 */
	private void acceptResult(SearchArtifactOperation.SearchResultVisitor visitor, ZephyrNormalizedExecution result,
			ZephyrAssigneeIdProvider assigneeIdProvider) {
		try {
			visitor.accept(searchHandler.createPartialArtifactForExecution(result, assigneeIdProvider));
		} catch (ArtifactNotFoundException e) {
			// Skip executions that can no longer be found.
		} catch (ConnectorException e) {
			// A ConnectorException is swallowed only when its direct cause is
			// ArtifactNotFoundException. The handler's own "no unique identifier" exception has no
			// cause and is rethrown.
			if (e.getCause() instanceof ArtifactNotFoundException) {
				// Skip executions whose related artifact can no longer be found.
			} else {
				throw e;
			}
		}

	}
}
