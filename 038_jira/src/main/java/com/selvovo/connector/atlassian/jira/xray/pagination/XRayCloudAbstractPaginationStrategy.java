package com.selvovo.connector.atlassian.jira.xray.pagination;

public abstract class XRayCloudAbstractPaginationStrategy<T> {
    public abstract boolean hasMorePages(T response);

    public abstract String getNextPagePayload(T response);

    public abstract String getInitialPayload(String issueId);

    // Escapes a value for use inside a double-quoted GraphQL string literal
    protected static String escapeGraphQLString(String value) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled; null becomes "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
