/*
 * Builds GraphQL query strings that fetch one test plan by issue id and one page of its linked
 * tests. The first page always starts at 0. Later starts and the decision to continue both come
 * from the previous test plan response, which the caller passes back in after each request.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestPlan;

public class XRayCloudTestPlanRelationsPaginationStrategy extends XRayCloudAbstractPaginationStrategy<XRayCloudTestPlan> {
    private final Integer pageSize;

    public XRayCloudTestPlanRelationsPaginationStrategy() {
        this.pageSize = 100;
    }

    public XRayCloudTestPlanRelationsPaginationStrategy(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasMorePages(XRayCloudTestPlan response) {
        return response.relationsHaveMorePages();
    }

    @Override
    public String getNextPagePayload(XRayCloudTestPlan response) {
        return getPayload(response.getIssueId(), response.relationsNextPage());
    }

    @Override
    public String getInitialPayload(String issueId) {
        return getPayload(issueId, 0);
    }

    /**
     * Only the issue id and the tests page are requested. With a page size of 25 and page 0, this
     * produces tests(limit: 25, start: 0).
     */
    private String getPayload(String issueId, Integer page) {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("  getTestPlan(issueId: \"" + escapeGraphQLString(issueId) + "\") {")
                .append("    issueId")
                .append("    tests(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("   }}");
        return builder.toString();
    }

}
