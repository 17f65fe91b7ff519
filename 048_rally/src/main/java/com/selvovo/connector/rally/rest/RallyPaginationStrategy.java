/*
 * Drives paging of Rally queries. hasMorePages compares the status object's counts with the total,
 * and getNextPagePath advances the shared URL builder's start index by the fixed page size and
 * renders its URL.
 */
package com.selvovo.connector.rally.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.rally.model.RallyResponse;
import com.selvovo.connector.rally.model.ResultStatus;

public class RallyPaginationStrategy<T extends RallyResponse> extends PaginationStrategy<T> {

	private final RallyAbstractPagableUrlBuilder urlBuilder;

	public RallyPaginationStrategy(RallyAbstractPagableUrlBuilder urlBuilder) {
		this.urlBuilder = urlBuilder;
	}

	public String getNextPagePath(String path, RestResponse<T> response) {
		ResultStatus statusObject = Preconditions.checkNotNull(response
				.getPayload().getStatusObject());
		// A page starting at 1 gives 201 next. The builder itself is changed, so later URLs from
		// it also start at 201.
		int newStartIndex = statusObject.getStartIndex()
				+ urlBuilder.pageSize();
		return urlBuilder.startIndex(newStartIndex).toUrl();
	}

	public boolean hasMorePages(String path, RestResponse<T> response) {
	    ResultStatus status = response.getPayload().getStatusObject();
        if (status != null && status.getPageSize() > 0) { // An empty result has no further pages.
            // A page starting at 401 with 50 results covers up to 450. A total of 450 ends paging,
            // while 451 asks for more.
            int fetchedAlready = status.getStartIndex() + status.getPageSize() - 1;
            return status.getTotalResultCount() > fetchedAlready;
        }
		return false;
	}

}
