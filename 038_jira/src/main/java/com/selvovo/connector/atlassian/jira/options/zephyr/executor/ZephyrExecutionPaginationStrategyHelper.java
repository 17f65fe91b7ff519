/*
 * Works out Zephyr execution filter paging from the page itself. Each filter object exposes the
 * total count and the maximum result size, and the first filter of a page is read for both. An
 * empty page counts as a total of zero, which ends paging, and leaves the caller's page size for
 * any next request.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr.executor;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionFavoriteFilter;

/**
 * Pagination logic for {@link ZephyrExecutionPaginationStrategy}. The parameters of the Zephyr endpoint are hard-coded
 * within the {@link #replaceFormParameters(long, ZephyrExecutionFavoriteFilter[], int) replaceFormParameters} method.
 */
class ZephyrExecutionPaginationStrategyHelper {

    protected boolean hasMorePages(long currentStartIndex, ZephyrExecutionFavoriteFilter[] filters) {
        // Example: with a start of 1000, a page of 1000 and a total of 2500, 2000 is below 2500,
        // so another page follows.
        long numberOfProcessedIssues = currentStartIndex + filters.length;
        long totalIssues = getTotal(filters);
        return numberOfProcessedIssues < totalIssues;
    }

    protected String replaceFormParameters(long currentStartIndex, ZephyrExecutionFavoriteFilter[] filters,
            int maxPageSize) {
        String template = "/zql/executionFilter?offset={0}&maxRecords={1}";
        // The template's {0} receives the new start index and {1} receives the page size.
        return UriUtil.replaceFormParameters(template, currentStartIndex, getMaxRecords(filters, maxPageSize));
    }

    protected long getTotal(ZephyrExecutionFavoriteFilter[] filters) {
        return filters.length > 0 ? getRedundantPaginationInfoFromAnyFilter(filters).getTotalCount() : 0;
    }

    protected long getMaxRecords(ZephyrExecutionFavoriteFilter[] filters, int maxPageSize) {
        // When a page is present, the server's maximum replaces the requested page size.
        return filters.length > 0 ? getRedundantPaginationInfoFromAnyFilter(filters).getMaxResultAllowed() : maxPageSize;
    }

    protected ZephyrExecutionFavoriteFilter getRedundantPaginationInfoFromAnyFilter(ZephyrExecutionFavoriteFilter[] filters) {
        // Both callers above check the length first, so this guard fails only on a direct call
        // with an empty array.
        Preconditions.checkState(filters.length > 0, "At least one filter required to get pagination info");
        return filters[0];
    }
}
