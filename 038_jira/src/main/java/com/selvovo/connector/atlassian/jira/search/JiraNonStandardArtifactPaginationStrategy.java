package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraNonStandardArtifactResponse;

import java.text.MessageFormat;

/**
 * Pagination strategy for definitions of {@link JiraNonStandardArtifactResponse}.
 *
 */
public class JiraNonStandardArtifactPaginationStrategy<T extends JiraNonStandardArtifactResponse<?>> extends PaginationStrategy<T> {

    /** Base path of the search, used to build the next page paths */
    private final String basePath;

    /**
     * Constructs a {@link JiraNonStandardArtifactPaginationStrategy}.
     *
     * @param basePath
     *            the path with the search and other parameters used
     */
    public JiraNonStandardArtifactPaginationStrategy(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Paging ends only when the payload reports the last page. Page size and value count are not
     * checked.
     */
    @Override
    public boolean hasMorePages(String currentPath, RestResponse<T> response) {
        // if the current query returned the last page return no more pages
        return !response.getPayload().isLast();
    }

    @Override
    public String getNextPagePath(String initialRequestPath, RestResponse<T> response) {
        T payload = response.getPayload();
        Integer maxResultsInteger = payload.getMaxResults();
        Integer startAtInteger = payload.getStartAt();
        // Both values are needed to compute the next offset. If either is missing, the
        // ConnectorException message shows both.
        if (maxResultsInteger == null || startAtInteger == null) {
            throw new ConnectorException(MessageFormat.format("Cannot get next page path.  maxResults={0}, startAt={1}",
                    maxResultsInteger, startAtInteger));
        }

        // determine the start of the next page
        int startAt = startAtInteger + maxResultsInteger;

        // construct the URL for the next page based on whether there are already query parameters or not
        String separator = basePath.contains("?") ? "&" : "?";
        // The next page starts after the current one, e.g. startAt 50 and maxResults 50 give
        // startAt=100&maxResults=50. The stored base path is reused each time and
        // initialRequestPath is ignored, so the base path must not already hold startAt or
        // maxResults.
        return basePath + separator + "startAt=" + startAt + "&maxResults=" + maxResultsInteger;
    }

}
