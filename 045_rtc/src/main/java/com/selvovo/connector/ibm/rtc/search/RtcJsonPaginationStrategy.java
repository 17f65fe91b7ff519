/*
 * Pages through JSON scope query responses. The payload of each response says whether a next page
 * exists and which URL to fetch for it; the current path is ignored.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.ibm.rtc.model.RtcJsonScopeQueryResponse;

class RtcJsonPaginationStrategy<T extends RtcJsonScopeQueryResponse> extends PaginationStrategy<T> {

    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        return response.getPayload().hasNextPage();
    }

    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        return response.getPayload().getNextPageUrl();
    }

}
