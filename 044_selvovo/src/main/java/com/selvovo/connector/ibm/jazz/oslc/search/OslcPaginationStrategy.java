/*
 * Pages OSLC query results by following the next-page URL carried in each response payload. Paging
 * ends when that URL is null or empty.
 */
package com.selvovo.connector.ibm.jazz.oslc.search;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;

public class OslcPaginationStrategy<T extends OslcQueryResponse> extends PaginationStrategy<T> {
	public static final int DEFAULT_PAGE_SIZE = 50;

	@Override
	public String getNextPagePath(String path, RestResponse<T> response) {
		// Call this only after hasMorePages returns true, because a null URL fails the check here.
		return Preconditions.checkNotNull(response.getPayload().getNextPageUrl());
	}

	@Override
	public boolean hasMorePages(String path, RestResponse<T> response) {
		return !Strings.isNullOrEmpty(response.getPayload().getNextPageUrl());
	}
}
