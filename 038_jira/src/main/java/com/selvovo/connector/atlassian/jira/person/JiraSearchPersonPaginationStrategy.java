/*
 * Works out follow-up page paths for the Jira user search by rewriting the startAt value in the
 * path. hasMorePages must run before getNextPagePath, because it validates the path and stores it
 * in currentPath. The later call then reads that stored path, and fails if it was never set.
 * Another page is requested only while the last response was full, meaning at least maxResults
 * entries.
 */
package com.selvovo.connector.atlassian.jira.person;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSearchPersonPaginationStrategy extends PaginationStrategy<JiraUser[]> {

    private final int maxResults;

    private @Nullable String currentPath;

    public JiraSearchPersonPaginationStrategy(int maxResults) {
        this.maxResults = maxResults;
    }

    @Override
    public boolean hasMorePages(String initialPath, RestResponse<JiraUser[]> currentResponse) {
        currentPath = checkPath(initialPath);
        // With maxResults 1000, a 1000-entry page continues and a 999-entry page stops; the "> 0"
        // part stops an empty page even when maxResults is 0 or negative.
        return responseSize(currentResponse) > 0 && responseSize(currentResponse) >= maxResults;
    }

    @Override
    public String getNextPagePath(String initialPath, RestResponse<JiraUser[]> currentResponse) {
        String path = Preconditions.checkNotNull(currentPath, "Must call hasMorePages first");
        // Tracing: a path holding startAt=0 and a 1000-entry response give nextStartIndex 0 + 1000
        // = 1000.
        int nextStartIndex = getStartIndexFrom(path) + responseSize(currentResponse);
        return replaceStartIndex(path, nextStartIndex);
    }

    private String checkPath(@Nullable String path) {
        Preconditions.checkArgument(path != null, "Must provide path");

        int firstIndex = path.indexOf("startAt");
        int lastIndex = path.lastIndexOf("startAt");
        // Equal first and last positions mean startAt occurs exactly once, which replaceStartIndex
        // relies on.
        Preconditions.checkArgument(firstIndex > -1 && firstIndex == lastIndex,
                "Must provide valid path. startAt not found or found multiple times");
        // A missing or unparsable number yields Integer.MIN_VALUE below, so this check rejects it.
        Preconditions.checkArgument(getStartIndexFrom(path) >= 0, "Must provide valid path. startIndex negative or not found");
        return path;
    }

    private int getStartIndexFrom(String path) {
        // The pattern must match the whole path; group 1 holds the digits after "startAt=".
        Pattern pattern = Pattern.compile(".*startAt=(\\d+).*");
        Matcher matcher = pattern.matcher(path);
        if (matcher.matches()) {
            // tryParse returns null for digit runs too large for an int, which falls through to
            // the sentinel.
            Integer startAt = Ints.tryParse(matcher.group(1));
            if (startAt != null) {
                return startAt;
            }
        }
        return Integer.MIN_VALUE; // start index missing or not parsable
    }

    private int responseSize(RestResponse<JiraUser[]> currentResponse) {
        return currentResponse.getPayload().length;
    }

    private String replaceStartIndex(String path, int nextStartIndex) {
        // replaceAll rewrites every "startAt=<digits>", but checkPath has ensured there is only
        // one.
        return path.replaceAll("startAt=\\d+", "startAt=" + nextStartIndex);
    }

}
