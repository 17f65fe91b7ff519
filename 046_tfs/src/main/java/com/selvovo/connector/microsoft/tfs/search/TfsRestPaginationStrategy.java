package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsPageableCollection;

/**
 * Abstracts pagination of TFS collections based upon the {@code $skip} and {@code $top}.
 */
public class TfsRestPaginationStrategy<T extends TfsPageableCollection> extends PaginationStrategy<T> {
	private final int pageSize;
	private final String baseUrl;

	/**
	 * Counts items already received, not pages. It is never reset, so an instance serves one paged
	 * traversal only.
	 */
	private int skip = 0;

	/**
	 * Create a new {@link TfsRestPaginationStrategy} using the default page size (100).
	 * 
	 * @param baseUrl
	 *            the base URL to paginate
	 */
	public TfsRestPaginationStrategy(String baseUrl) {
		this(baseUrl, 100);
	}

	/**
	 * Create a new {@link TfsRestPaginationStrategy} using a given page size.
	 */
	public TfsRestPaginationStrategy(String baseUrl, int pageSize) {
		this.baseUrl = baseUrl;
		this.pageSize = pageSize;
	}

	/**
	 * Paging stops only on an empty page, so the request after the last non-empty page always
	 * returns nothing.
	 */
	@Override
	public boolean hasMorePages(String url, RestResponse<T> response) {
		/*
		 * The next page exists if the last page returned any results
		 */
		return !response.getPayload().isEmpty();
	}

	@Override
	public String getNextPagePath(String url, RestResponse<T> response) {
		// Advances by the number of results actually returned. After pages of 100 and 37 items,
		// skip is 137.
		skip += response.getPayload().getResultsSize();

		return buildPagingUrl(skip);
	}

	@Override
	public String getFirstPagePath() {
		return buildPagingUrl(0);
	}

	String buildPagingUrl(int pagesToSkip) {
		// Keeps any existing query string: ".../results?api-version=3.0-preview" gets
		// "&$skip=...", while ".../runs" gets "?$skip=0&$top=100".
		char separator = baseUrl.contains("?") ? '&' : '?';

		String query = "$skip={pagesToSkip}&$top={pageSize}";
		query = UriUtil.replaceFormParameters(query, pagesToSkip, pageSize);

		return baseUrl + separator + query;
	}
}
