package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

/**
 * Pagination strategy. This converts between the semantics of offset-based pagination used by HP ALM and the semantics
 * of Tasktop artifact pagination. In particular, HP uses a start index, whereas Tasktop's artifact service uses
 * paths. In this strategy, we construct a path by "embedding" the Start Index value into the path.
 */
public class HpAlmPaginationStrategy<T extends Entities> extends PaginationStrategy<T> {
    /**
     * HP ALM start indexes are 1-based; this is mutable, so each query needs its own instance.
     */
    int startIndex = 1;
    private final HpAlmPagedUrlBuilder urlBuilder;

    public HpAlmPaginationStrategy(HpAlmPagedUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @Override
    public boolean hasMorePages(String resourcePath, RestResponse<T> response) {
        // Example: startIndex 1, 100 entities returned, 250 total results: 100 fetched, so more
        // pages remain.
        int fetchedAlready = startIndex + getResultCount(response.getPayload()) - 1;
        return response.getPayload().getTotalResults() > fetchedAlready;
    }

    private int getResultCount(T payload) {
        return payload.getEntities().size();
    }

    @Override
    public String getNextPagePath(String resourcePath, RestResponse<T> response) {
        // Advances past this page, e.g. from 1 to 101. hasMorePages is correct only for the
        // response of the current startIndex.
        startIndex += getResultCount(response.getPayload());
        return urlBuilder.toUrl(startIndex);
    }

}
