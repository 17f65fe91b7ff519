/*
 * Computes the path of the next page of a paged VersionOne REST result from the page start and
 * size in the last payload. Without a url builder it rewrites the page=size,start value in the
 * path. With one, it sets paging on the builder and lets the builder produce the path. Whether
 * another page exists comes only from the payload's own flag.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.model.IVersionOneResponse;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOnePaginationStrategy<T extends IVersionOneResponse> extends PaginationStrategy<T> {

    @Nullable
    private final VersionOneUrlBuilder urlBuilder;

    public VersionOnePaginationStrategy() {
        this(null);
    }

    VersionOnePaginationStrategy(@Nullable VersionOneUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        T payload = response.getPayload();

        // The next page begins right after the current one; for example, start 0 with size 50
        // gives 50.
        int newStartIndex = payload.getPageStart() + payload.getPageSize();

        if (urlBuilder == null) {
            return buildNextPagePath(path, payload.getPageSize(), newStartIndex);
        }

        Preconditions.checkNotNull(urlBuilder).page(payload.getPageSize(), newStartIndex);
        return Preconditions.checkNotNull(urlBuilder).buildNextPagePath(path);
    }

    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        T payload = response.getPayload();
        return payload.hasNextPage();
    }

    private String buildNextPagePath(String path, int pageSize, int newStartIndex) {
        // Only the first page= match is rewritten; a path without one is returned unchanged.
        return path.replaceFirst("(.*page=)(\\d*,\\d*)(.*)", "$1" + pageSize + "," + newStartIndex + "$3");
    }
}
