/*
 * Looks up an issue's last-updated value by running a JQL search for that issue id, limited to the
 * updated field and starting at 0. The checked variant turns a missing issue into a
 * RetryOperationException that wraps a ConnectorException.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.atlassian.jira.model.JiraIssueSearchResult;
import com.selvovo.connector.atlassian.jira.model.JiraSearchIssue;

import java.text.MessageFormat;
import java.util.Optional;

public class JiraUpdatedDateRetriever {
    private final RestClient client;

    public JiraUpdatedDateRetriever(RestClient client) {
        super();
        this.client = client;
    }

    /**
     * Example: for issueId "10042" with no search hit, the thrown message says issue 10042 was not
     * found.
     */
    public String searchForUpdatedDateChecked(String issueId) {
        return searchForUpdatedDate(issueId)
                .orElseThrow(() -> new RetryOperationException(new ConnectorException(MessageFormat.format(
                        "Issue {0} not found for update date retrieval. It may be corrupted.", issueId))));
    }

    public Optional<String> searchForUpdatedDate(String issueId) {
        return getIssueWithOnlyUpdatedDate(issueId).map(JiraSearchIssue::getUpdated);
    }

    /**
     * Builds the JQL "id=10042" for issueId "10042". The result is empty when the search returns
     * no issues, and findAny picks one issue if several come back.
     */
    public Optional<JiraSearchIssue> getIssueWithOnlyUpdatedDate(String issueId) {
        String jql = "id=" + issueId;
        String url = UriUtil.replaceFormParameters("/search?jql={0}&startAt={1}&fields=updated", jql, 0);
        JiraIssueSearchResult searchResult = client.doGet( "{#basepath}"+url, JiraIssueSearchResult.class);
        return searchResult.getIssues().stream().findAny();
    }
}
