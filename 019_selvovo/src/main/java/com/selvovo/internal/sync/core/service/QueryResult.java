package com.selvovo.internal.sync.core.service;

import java.util.List;

/**
 * One page of the results of a query, with the page's offset and size and the number of all results.
 */
public class QueryResult<T> {

	private final List<T> resultPage;

	private final int offset;

	private final int pageSize;

	private final int totalResultSize;

	/**
	 * All results, in one page.
	 */
	public QueryResult(List<T> results) {
		this.resultPage = results;
		this.offset = 0;
		this.pageSize = results.size();
		this.totalResultSize = results.size();
	}

	public QueryResult(QueryRegion region, List<T> resultPage, int totalResultSize) {
		this.resultPage = resultPage;
		this.offset = region.getOffset() == null ? 0 : region.getOffset();
		this.pageSize = region.getSize() == null ? resultPage.size() : region.getSize();
		this.totalResultSize = totalResultSize;
	}

	public List<T> getResultPage() {
		return resultPage;
	}

	public int getOffset() {
		return offset;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalResultSize() {
		return totalResultSize;
	}
}
