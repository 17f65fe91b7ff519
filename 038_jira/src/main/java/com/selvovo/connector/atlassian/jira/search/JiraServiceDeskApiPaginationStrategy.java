/*
 * Pages through Service Desk API responses, using the payload's isLastPage flag to stop and its
 * start and limit values to build the next request from a fixed base path. Only basePath is
 * stored, so the next position comes entirely from each response.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.servicedesk.JiraServiceDeskApiPagedResponse;

import java.text.MessageFormat;

/**
 * Pagination strategy generic enough to work for requests that return paged Service Desk API responses.
 *
 * @param <T> The type of the response, must implement {@link JiraServiceDeskApiPagedResponse}.
 */
public class JiraServiceDeskApiPaginationStrategy<T extends JiraServiceDeskApiPagedResponse> extends PaginationStrategy<T> {

    private final String basePath;

    public JiraServiceDeskApiPaginationStrategy(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public boolean hasMorePages(String path, RestResponse<T> response) {
        return !response.getPayload().getIsLastPage();
    }

    @Override
    public String getNextPagePath(String path, RestResponse<T> response) {
        final T payload = response.getPayload();
        final Integer limitInteger = payload.getLimit();
        final Integer startInteger = payload.getStart();
        // Both values are needed to compute the next offset, so a response lacking either one
        // fails the whole paged read with a ConnectorException.
        if (limitInteger == null || startInteger == null) {
            throw new ConnectorException(MessageFormat.format("Cannot get next page path. limit={0}, start={1}", limitInteger, startInteger));
        }

        // Example: start 0 and limit 50 give basePath + "?start=50&limit=50", or "&start=..." when
        // basePath already has a query string.
        final int start = startInteger + limitInteger;
        final String sep = basePath.contains("?") ? "&" : "?";
        return basePath + sep + "start=" + start + "&" + "limit=" + limitInteger;
    }
}
