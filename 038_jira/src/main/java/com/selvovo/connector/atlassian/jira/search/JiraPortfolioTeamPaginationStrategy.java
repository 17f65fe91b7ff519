/*
 * Pages a Portfolio teams query by page number. A full page of 100 teams means another request,
 * and the next path is built from basePath.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraPortfolioTeam;

/**
 * Pagination strategy used specifically for Portfolio teams query
 * 
 */
public class JiraPortfolioTeamPaginationStrategy extends PaginationStrategy<JiraPortfolioTeam[]> {

	public static final int PAGE_SIZE = 100;
	private int pageNumber = 1;
	private final String basePath;

	public JiraPortfolioTeamPaginationStrategy(String basePath) {
		this.basePath = basePath;
	}

	@Override
	public boolean hasMorePages(String currentPath, RestResponse<JiraPortfolioTeam[]> response) {
		// a full page means there may be more pages
		return response.getPayload().length == PAGE_SIZE;
	}

	@Override
	public String getNextPagePath(String initialRequestPath, RestResponse<JiraPortfolioTeam[]> response) {
		// pageNumber starts at 1, so the first next page is page 2, e.g. basePath?page=2&size=100.
		// A final page of exactly 100 teams causes one more request. basePath needs no query
		// string, since "?" is appended.
		pageNumber++;
		return basePath + "?page=" + pageNumber + "&size=" + PAGE_SIZE;
	}
}
