/*
 * Holds the page-stepping state for Zephyr execution filter listings, keeping a running start
 * index and leaving the arithmetic and path building to a helper. hasMorePages only reads the
 * index, while getNextPagePath advances it by the size of the page just received. The index is
 * never reset, so each paged request needs a fresh instance. For 2500 filters in pages of 1000,
 * the index goes 0, 1000, 2000, and the third page of 500 ends paging because 2000 + 500 is not
 * below 2500.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr.executor;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionFavoriteFilter;

class ZephyrExecutionPaginationStrategy extends PaginationStrategy<ZephyrExecutionFavoriteFilter[]> {

    private long currentStartIndex;

    private final int maxPageSize;

    private final ZephyrExecutionPaginationStrategyHelper zephyrPaginationStrategy;

    ZephyrExecutionPaginationStrategy(int maxPageSize) {
        this(maxPageSize, new ZephyrExecutionPaginationStrategyHelper());
    }

    ZephyrExecutionPaginationStrategy(int maxPageSize,
            ZephyrExecutionPaginationStrategyHelper zephyrExecutionPaginationStrategy) {
        this.maxPageSize = maxPageSize;
        this.zephyrPaginationStrategy = zephyrExecutionPaginationStrategy;
    }

    @Override
    public boolean hasMorePages(String path, RestResponse<ZephyrExecutionFavoriteFilter[]> response) {
        return zephyrPaginationStrategy.hasMorePages(currentStartIndex, response.getPayload());
    }

    @Override
    public String getNextPagePath(String path, RestResponse<ZephyrExecutionFavoriteFilter[]> response) {
        ZephyrExecutionFavoriteFilter[] payload = response.getPayload();
        // The index is advanced before the path is built, so the new offset points just past the
        // page already read.
        currentStartIndex += payload.length;
        return zephyrPaginationStrategy.replaceFormParameters(currentStartIndex, payload, maxPageSize);
    }
}
