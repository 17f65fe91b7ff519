/*
 * Pages through OSLC collections. The payload of each response says whether a next page exists and
 * supplies that page's address; the current path plays no part.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.ibm.rtc.model.RtcOslcCollection;

class RtcPaginationStrategy<T extends RtcOslcCollection> extends PaginationStrategy<T> {

    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        return response.getPayload().hasNextPage();
    }

    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        return response.getPayload().getNextPage();
    }

}
