/*
 * Pages through the XML listing of saved queries. Another page exists exactly when the payload
 * carries a next-page URL, and that URL becomes the next path.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.ibm.rtc.model.XmlListQueriesResponse;

public class RtcQueryOfPredefinedQueriesPaginationStrategy extends PaginationStrategy<XmlListQueriesResponse> {

    @Override
    public boolean hasMorePages(String path, RestResponse<XmlListQueriesResponse> response) {
        return response.getPayload().getNextPageUrl() != null;
    }

    @Override
    public String getNextPagePath(String path, RestResponse<XmlListQueriesResponse> response) {
        // The null check fails only if this is called when hasMorePages would return false.
        return Preconditions.checkNotNull(response.getPayload().getNextPageUrl());

    }
}
