/*
 * Runs a JQL issue search against the Jira REST search endpoint, always sorted by last update with
 * the newest first, and streams each result page to a visitor supplied by the caller.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;

import java.util.Locale;

/**
 * Handles the requests relating to retrieving standard Jira issues from the Jira API
 */
class JiraStandardSearchArtifactHandler {

    private final RestClient client;

    JiraStandardSearchArtifactHandler(RestClient client) {
        this.client = client;
    }

    void performSearch(String jql, PageVisitor<JiraIssueSearchResult> pageVisitor) {

        // Only summary, updated and archived date are requested, and the JQL is put into the query
        // as a form parameter after its ordering has been normalised.
        String searchUrl = UriUtil.replaceFormParameters("/search?jql={0}&fields=summary,updated,archiveddate",
                ensureOrdering(jql));

        String url = "{#basepath}" + searchUrl;
        // The relative url keeps the {#basepath} placeholder and is given both to the client and
        // to the pagination strategy.
        client.doGetPaged(url, JiraIssueSearchResult.class, new JiraSearchPaginationStrategy(url, 0), pageVisitor);
    }

    @VisibleForTesting
    String ensureOrdering(String jql) {
        // The check ignores case: "status = Open" becomes "status = Open order by updated desc",
        // while an existing ORDER BY clause and everything after it is replaced.
        if (!jql.toLowerCase(Locale.ROOT).contains("order by")) {
            return jql + " order by updated desc";
        }
        // replace any existing ordering with updated date descending
        return jql.replaceAll("(?i)order by.*", "order by updated desc");
    }
}
