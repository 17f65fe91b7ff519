/*
 * Pages through Jira issue search responses by tracking a running start index and building each
 * next URL from the fixed base URL plus a startAt parameter.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;

public class JiraSearchPaginationStrategy extends PaginationStrategy<JiraIssueSearchResult> {

	private final String url;

	/**
	 * Mutable per request: getNextPagePath advances it, so hasMorePages must run on a response
	 * before getNextPagePath does, or the issue count is added twice.
	 */
	private int currentStartIndex;

	public JiraSearchPaginationStrategy(String url, int startIndex) {
		super();
		this.url = url;
		this.currentStartIndex = startIndex;
	}

	@Override
	public boolean hasMorePages(String path, RestResponse<JiraIssueSearchResult> response) {
		// The current index plus the number of processed issues is compared
		// against the total number of results returned by JIRA
		final int numberOfProcessedIssues = currentStartIndex + response.getPayload().getIssues().size();

		final Integer totalIssues = response.getPayload().getTotal();
		// Example: startIndex 0, 50 issues, total 120 gives 50 < 120, so there are more pages. A
		// null total stops paging.
		return totalIssues != null ? numberOfProcessedIssues < totalIssues : false;
	}

	@Override
	public String getNextPagePath(String path, RestResponse<JiraIssueSearchResult> response) {
		// The base URL is used instead of the incoming path, so startAt is never appended twice.
		String sep = "?";
		if (url.contains("?")) {
			sep = "&";
		}
		currentStartIndex += response.getPayload().getIssues().size();
		return url + sep + "startAt=" + currentStartIndex;
	}

}
