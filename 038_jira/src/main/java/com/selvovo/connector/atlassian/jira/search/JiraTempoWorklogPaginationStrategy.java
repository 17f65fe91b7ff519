/*
 * Pages through Tempo worklog responses by following the next-page link in each payload until one
 * is missing.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraTempoWorklogs;

public class JiraTempoWorklogPaginationStrategy extends PaginationStrategy<JiraTempoWorklogs> {

    @Override
    public boolean hasMorePages(String currentPath, RestResponse<JiraTempoWorklogs> response) {
        // A null and an empty next-page value both end paging.
        return !Strings.isNullOrEmpty(response.getPayload().getNextPage());
    }

    @Override
    public String getNextPagePath(String initialRequestPath, RestResponse<JiraTempoWorklogs> response) {
        // checkNotNull throws NullPointerException if the payload has no next-page link.
        return Preconditions.checkNotNull(response.getPayload().getNextPage());
    }
}
