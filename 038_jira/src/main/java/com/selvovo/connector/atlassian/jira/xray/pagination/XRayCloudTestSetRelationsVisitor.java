/*
 * Accumulates the linked test issue ids from each test set page into one list, in the order the
 * pages are accepted.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestSet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;

public class XRayCloudTestSetRelationsVisitor extends PageVisitor<XRayCloudTestSet> {
    private final List<String> testIds = new ArrayList<>();

    @Override
    public void acceptResponse(@NonNull XRayCloudTestSet response) {
        testIds.addAll(response.getTests().stream().map(relation -> relation.getIssueId()).collect(Collectors.toList()));
    }

    /**
     * Returns the accumulating list itself, not a snapshot.
     */
    public List<String> getTests() {
        return testIds;
    }

}
