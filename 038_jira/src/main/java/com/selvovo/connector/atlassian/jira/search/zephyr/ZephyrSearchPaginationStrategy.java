/*
 * Pages through on-premise ZQL search results, keeping the running start index in a field. Each
 * next path carries the ZQL, the new offset and the page size that the server reported.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionSearchResult;

public class ZephyrSearchPaginationStrategy extends PaginationStrategy<ZephyrOnPremiseExecutionSearchResult> {
	private int currentStartIndex;
	private final String jql;

	public ZephyrSearchPaginationStrategy(String jql, int startIndex) {
		this.jql = jql;
		currentStartIndex = startIndex;
	}

	@Override
	public boolean hasMorePages(String inputUri, RestResponse<ZephyrOnPremiseExecutionSearchResult> response) {
		// With start 0, 20 executions returned and a total of 45, 20 < 45, so paging continues.
		int numberOfProcessedIssues = currentStartIndex + response.getPayload().getExecutions().size();
		int totalIssues = response.getPayload().getTotal();
		return numberOfProcessedIssues < totalIssues;
	}

	@Override
	public String getNextPagePath(String inputUri, RestResponse<ZephyrOnPremiseExecutionSearchResult> response) {
		// The index advances before the path is built, so from 0 with 20 results the next request
		// uses offset=20.
		currentStartIndex += response.getPayload().getExecutions().size();
		// The three values fill placeholders {0}, {1} and {2} in order.
		return UriUtil.replaceFormParameters("/zql/executeSearch?zqlQuery={0}&offset={1}&maxRecords={2}", jql,
				currentStartIndex, response.getPayload().getMaxResults());
	}
}
