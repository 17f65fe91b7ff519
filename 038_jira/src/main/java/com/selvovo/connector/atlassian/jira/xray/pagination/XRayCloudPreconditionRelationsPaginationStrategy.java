/*
 * Builds GraphQL query strings that fetch one precondition by issue id together with one page of
 * its linked tests. The first query always starts at 0. Each later query takes its start from the
 * previous response. A caller alternates between sending a payload, asking hasMorePages about the
 * response, and building the next payload from that same response.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudPrecondition;

public class XRayCloudPreconditionRelationsPaginationStrategy
        extends XRayCloudAbstractPaginationStrategy<XRayCloudPrecondition> {
    private final Integer pageSize;

    public XRayCloudPreconditionRelationsPaginationStrategy() {
        this.pageSize = 100;
    }

    public XRayCloudPreconditionRelationsPaginationStrategy(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasMorePages(XRayCloudPrecondition response) {
        return response.relationsHaveMorePages();
    }

    @Override
    public String getNextPagePayload(XRayCloudPrecondition response) {
        return getPayload(response.getIssueId(), response.relationsNextPage());
    }

    @Override
    public String getInitialPayload(String issueId) {
        return getPayload(issueId, 0);
    }

    /**
     * The issue id is escaped before it goes inside the quoted argument. pageSize becomes the
     * limit and page becomes the start, so the default strategy's first query asks for
     * tests(limit: 100, start: 0).
     */
    private String getPayload(String issueId, Integer page) {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("  getPrecondition(issueId: \"" + escapeGraphQLString(issueId) + "\") {")
                .append("    issueId preconditionType {id name kind}  definition")
                .append("    tests(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("   }}");
        return builder.toString();
    }

}
