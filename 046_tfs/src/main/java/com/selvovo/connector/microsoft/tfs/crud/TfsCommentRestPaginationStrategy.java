/*
 * Controls paging through a work item's REST comment list. Another page is requested while the
 * current page is non-empty and holds fewer comments than the payload's fromRevisionCount. Each
 * follow-up request starts one revision past the last comment on the current page, with a page
 * size of 200.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsComment;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsComments;

import java.util.List;

/**
 * Returns the pagination strategy for the comments on a work item, requesting pages of 200 comments.
 *
 */

public class TfsCommentRestPaginationStrategy extends PaginationStrategy<TfsComments> {
    /**
     * Used only in follow-up paths; the first request uses the base path as the caller gave it.
     */
    private static final int PAGE_SIZE = 200;
    private final String baseUrl;

    public TfsCommentRestPaginationStrategy(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    @Override
    public boolean hasMorePages(String path, RestResponse<TfsComments> response) {
        TfsComments payload = response.getPayload();
        int numberOfComments = payload.getComments().size();

        // For example, 200 comments with a count of 450 continue to the next page; a page with 0
        // comments always stops.
        return numberOfComments > 0 && numberOfComments < payload.getFromRevisionCount();
    }

    @Override
    public String getNextPagePath(String path, RestResponse<TfsComments> response) {
        List<TfsComment> responseComments = response.getPayload().getComments();

        // If the last comment's revision is 200, fromRevision is 201 and the path becomes
        // baseUrl&fromRevision=201&$top=200. The path argument is ignored; the constructor's base
        // URL is inserted unencoded and joined with "&".
        int fromRevision = responseComments.get(responseComments.size() - 1).getRevision() + 1;
        return UriUtil.replacePathSegments("{0:unencoded}&fromRevision={1}&$top={2}",
                new Object[] { baseUrl, fromRevision, PAGE_SIZE });
    }
}
