/*
 * Builds GraphQL query strings that fetch one test set by issue id and one page of its linked
 * tests. The first page always starts at 0. Later starts and the decision to continue both come
 * from the previous test set response, which the caller passes back in after each request.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestSet;

public class XRayCloudTestSetRelationsPaginationStrategy extends XRayCloudAbstractPaginationStrategy<XRayCloudTestSet> {
    private final Integer pageSize;

    public XRayCloudTestSetRelationsPaginationStrategy() {
        this.pageSize = 100;
    }

    public XRayCloudTestSetRelationsPaginationStrategy(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasMorePages(XRayCloudTestSet response) {
        return response.relationsHaveMorePages();
    }

    @Override
    public String getNextPagePayload(XRayCloudTestSet response) {
        return getPayload(response.getIssueId(), response.relationsNextPage());
    }

    @Override
    public String getInitialPayload(String issueId) {
        return getPayload(issueId, 0);
    }

    /**
     * Only the issue id and the tests page are requested. With the default size and page 0, this
     * produces tests(limit: 100, start: 0).
     */
    private String getPayload(String issueId, Integer page) {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("  getTestSet(issueId: \"" + escapeGraphQLString(issueId) + "\") {")
                .append("    issueId")
                .append("    tests(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("   }}");
        return builder.toString();
    }

}
