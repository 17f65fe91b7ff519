package com.selvovo.artifacts.rest.data;

import com.selvovo.artifacts.rest.RestResponse;

/**
 * Used by a {@link RestClient rest client} that knows how to inspect the result of a repository query to determine if
 * there are additional result pages available, and the url to use to request the next result page.
 *
 */
public abstract class PaginationStrategy<T> {

	/**
	 * This method will be called after each query executed on the {@link RestClient rest client} to determine if there
	 * is another results page available. If there is another page the next url to retrieve the page will be fetched
	 * with {@link #getNextPagePath(String, RestResponse)}.
	 * 
	 * @param url
	 *            the url used to make the request.
	 * @param response
	 *            the response from making the query.
	 * @return <code>true</code> if there is another page, <code>false</code> otherwise.
	 */
	public abstract boolean hasMorePages(String url, RestResponse<T> response);

	/**
	 * Return the next page url given the current page's url and response contents.
	 * 
	 * @param url
	 *            the url used to make the request.
	 * @param response
	 *            the response from making the query.
	 * @return the next pages url.
	 */
	public abstract String getNextPagePath(String url, RestResponse<T> response);

	/**
	 * Return the path of the first page, for a strategy that builds its page paths itself and is asked for the path
	 * to pass to the paged calls of the {@link RestClient rest client}.
	 * 
	 * @return the first page's path.
	 * @throws UnsupportedOperationException
	 *             if this strategy only follows the path it is given
	 */
	public String getFirstPagePath() {
		throw new UnsupportedOperationException(getClass().getName() + " does not build a first page path");
	}

}
