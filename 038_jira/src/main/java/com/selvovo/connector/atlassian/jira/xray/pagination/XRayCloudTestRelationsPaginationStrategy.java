/*
 * Builds GraphQL query strings that fetch one test by issue id. The query carries the test's
 * steps, type and definitions, plus one page each of its test sets, test plans and preconditions.
 * The first query always starts at 0. Afterwards both the next start and whether to continue come
 * from the previous test response. A caller loops, feeding each response back into hasMorePages
 * and getNextPagePayload.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTest;

public class XRayCloudTestRelationsPaginationStrategy extends XRayCloudAbstractPaginationStrategy<XRayCloudTest> {
    private final Integer pageSize;

    public XRayCloudTestRelationsPaginationStrategy() {
        this.pageSize = 100;
    }

    public XRayCloudTestRelationsPaginationStrategy(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasMorePages(XRayCloudTest response) {
        return response.relationsHaveMorePages();
    }

    @Override
    public String getNextPagePayload(XRayCloudTest response) {
        return getPayload(response.getIssueId(), response.relationsNextPage());
    }

    @Override
    public String getInitialPayload(String issueId) {
        return getPayload(issueId, 0);
    }

    /**
     * One page value drives all three relation lists, so every request asks for test sets, test
     * plans and preconditions at the same limit and start. Steps, type, unstructured and gherkin
     * fields are requested again on every page, not only the first.
     */
    private String getPayload(String issueId, Integer page) {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("  getTest(issueId: \"" + escapeGraphQLString(issueId) + "\") {")
                .append("    issueId steps {id action data result callTestIssueId} testType {id name kind} unstructured gherkin")
                .append("    testSets(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("    testPlans(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("    preconditions(limit: " + pageSize + ", start: " + page.toString() + ") {")
                .append("      total start limit results { issueId projectId }}")
                .append("   }}");
        return builder.toString();
    }

}
