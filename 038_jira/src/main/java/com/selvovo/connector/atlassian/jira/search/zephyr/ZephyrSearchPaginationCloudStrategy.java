/*
 * Pages through cloud execution search results by moving the offset stored in the shared search
 * request object. The next page reuses the same request URI, so the offset in that object is what
 * changes between pages.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionSearchResult;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudZqlSearchRequest;

class ZephyrSearchPaginationCloudStrategy extends PaginationStrategy<ZephyrCloudExecutionSearchResult> {

	private final ZephyrCloudZqlSearchRequest searchRequest;

	public ZephyrSearchPaginationCloudStrategy(ZephyrCloudZqlSearchRequest searchRequest) {
		this.searchRequest = searchRequest;
	}

	@Override
	public boolean hasMorePages(String inputUri, RestResponse<ZephyrCloudExecutionSearchResult> response) {
		// With offset 0, 50 executions in this page and a total of 120, 50 < 120, so another page
		// follows.
		long numberOfProcessedIssues = searchRequest.getOffset() + response.getPayload().getExecutions().size();
		int totalIssues = response.getPayload().getTotalCount();
		return numberOfProcessedIssues < totalIssues;
	}

	@Override
	public String getNextPagePath(String inputUri, RestResponse<ZephyrCloudExecutionSearchResult> response) {
		// update the current offset
		int resultCount = response.getPayload().getExecutions().size();
		// Changes the shared request. Because hasMorePages reads the offset before this update,
		// calling this first would count the current page twice.
		searchRequest.setOffset(searchRequest.getOffset() + resultCount);

		// Returns the URI just requested unchanged.
		return response.getRequestURI().toASCIIString();
	}
}
