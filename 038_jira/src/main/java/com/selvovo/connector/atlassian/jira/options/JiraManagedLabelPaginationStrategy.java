/*
 * Pages through managed labels by offset: hasMorePages adds each page's size to the offset, and
 * getNextPagePath appends that offset to the stored url, so getNextPagePath must follow
 * hasMorePages for the same response.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraManagedLabel;

public class JiraManagedLabelPaginationStrategy extends PaginationStrategy<JiraManagedLabel[]> {

    public static final int PAGE_SIZE = 1000;
    private final String url;

    private int offset;

    public JiraManagedLabelPaginationStrategy(String url) {
        this.url = url;
        this.offset = 0;
    }

    @Override
    public boolean hasMorePages(String currentPath, RestResponse<JiraManagedLabel[]> response) {
        int numLabels = response.getPayload().length;
        offset += numLabels;
        // For example, a full page of 1000 labels gives offset 1000 and url?offset=1000 next; any
        // shorter page stops paging.
        return numLabels >= PAGE_SIZE;
    }

    @Override
    public String getNextPagePath(String initialRequestPath, RestResponse<JiraManagedLabel[]> response) {
        String separator = "?";
        if (url.contains("?")) {
            separator = "&";
        }
        return url + separator + "offset=" + offset;

    }
}
