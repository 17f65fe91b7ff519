/*
 * Drives page-by-page fetching of ALM entity collections by tracking a 1-based start index.
 * hasMorePages and getNextPagePath share that mutable index, which is never reset and keeps
 * advancing across calls on the same instance.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

public class AlmPaginationStrategy<T extends Entities> extends PaginationStrategy<T> {

    /**
     * Start index - ALM is 1-based index
     */
    int startIndex = 1;

    private final AlmPagedUrlBuilder urlBuilder;

    public AlmPaginationStrategy(AlmPagedUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        // This is the index of the last entity already fetched. With startIndex 1 and a page of
        // 100 entities, it is 1+100-1 = 100, so with a total of 250 more pages remain.
        int fetchedAlready = startIndex + getResultCount(response.getPayload()) - 1;
        if (response.getPayload().getTotalResults() > fetchedAlready) {
            return true;
        }
        return false;
    }

    private int getResultCount(T payload) {
        return payload.getEntities().size();
    }

    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        // The index advances past the page just read before the URL is built, so the same response
        // must not be passed twice. For example, 1 becomes 101 after a page of 100.
        startIndex += getResultCount(response.getPayload());
        return urlBuilder.toUrl(startIndex);
    }

}
