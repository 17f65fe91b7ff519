/*
 * Tells the paged REST fetch how to walk ClearQuest result pages, reading the next-page link from
 * each response payload.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestPaginatedResponse;

/**
 * Pagination strategy that follows the next page link of ClearQuest responses.
 */
public class ClearQuestPaginationStrategy<T extends ClearQuestPaginatedResponse> extends PaginationStrategy<T> {

    /**
     * Another page exists exactly when the payload carries a next-page link; a null link ends
     * paging.
     */
    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        return response.getPayload().getNextPage() != null;
    }

    /**
     * The link is returned as-is as the next request path; null is mapped to an empty string so
     * the result is never null.
     */
    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        return Strings.nullToEmpty(response.getPayload().getNextPage());
    }

}
