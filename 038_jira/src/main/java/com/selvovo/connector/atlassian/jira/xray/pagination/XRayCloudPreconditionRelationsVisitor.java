/*
 * Gathers a precondition's linked test ids across every page it is handed. Each accepted response
 * appends its test issue ids to one growing list. Definition and precondition type are overwritten
 * each time, so they hold the values from the last page accepted.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudPrecondition;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudVWL;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudPreconditionRelationsVisitor extends PageVisitor<XRayCloudPrecondition> {
    private final List<String> testIds = new ArrayList<>();
    private @Nullable String definition;
    private @Nullable XRayCloudVWL type;

    @Override
    public void acceptResponse(@NonNull XRayCloudPrecondition response) {
        testIds.addAll(response.getTests().stream().map(relation -> relation.getIssueId()).collect(Collectors.toList()));
        definition = response.getDefinition();
        type = response.getPreconditionType();
    }

    /**
     * Returns the live list rather than a copy, so later acceptResponse calls keep adding to a
     * list a caller already holds.
     */
    public List<String> getTests() {
        return testIds;
    }

    public @Nullable String getDefinition() {
        return definition;
    }

    public @Nullable XRayCloudVWL getPreconditionType() {
        return type;
    }

}
