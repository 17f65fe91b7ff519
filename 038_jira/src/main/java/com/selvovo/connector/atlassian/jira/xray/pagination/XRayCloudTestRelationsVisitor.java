/*
 * Merges the pages of a test query into one result. Precondition, test plan and test set ids are
 * appended page by page into separate lists. Steps, test type and the two definitions are replaced
 * on every accepted response, so they hold whatever the last page returned.
 */
package com.selvovo.connector.atlassian.jira.xray.pagination;

import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTest;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestStep;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudVWL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudTestRelationsVisitor extends PageVisitor<XRayCloudTest> {
    private final List<String> preconditionIds = new ArrayList<>();
    private final List<String> testPlanIds = new ArrayList<>();
    private final List<String> testSetIds = new ArrayList<>();
    /**
     * Starts as an immutable empty list so getTestSteps has a list to return before any page
     * arrives. After that it is whatever list the latest response supplied.
     */
    private List<XRayCloudTestStep> steps = Collections.emptyList();
    private @Nullable XRayCloudVWL testType;
    private @Nullable String unstructuredDef;
    private @Nullable String gherkinScenario;

    @Override
    public void acceptResponse(@NonNull XRayCloudTest response) {
        // The three relation lists are extended independently. One list can keep growing after
        // another has run out, and ids are appended in page order without removing duplicates.
        preconditionIds.addAll(response.getPreconditions().stream().map(relation -> relation.getIssueId()).collect(Collectors.toList()));
        testPlanIds.addAll(response.getTestPlans().stream().map(relation -> relation.getIssueId()).collect(Collectors.toList()));
        testSetIds.addAll(response.getTestSets().stream().map(relation -> relation.getIssueId()).collect(Collectors.toList()));
        // Plain assignment, not accumulation: each page overwrites the steps, type and definitions
        // from earlier pages.
        steps = response.getSteps();
        testType = response.getTestType();
        unstructuredDef = response.getUnstucturedTestDefinition();
        gherkinScenario = response.getGherkinScenarioDefinition();
    }

    /**
     * Each relation getter returns the live list that acceptResponse keeps appending to.
     */
    public List<String> getPreconditions() {
        return preconditionIds;
    }

    public List<String> getTestPlans() {
        return testPlanIds;
    }

    public List<String> getTestSets() {
        return testSetIds;
    }

    /**
     * Returns the empty default until a response is accepted, then the response's own list.
     */
    public List<XRayCloudTestStep> getTestSteps() {
        return steps;
    }

    public @Nullable XRayCloudVWL getTestType() {
        return testType;
    }

    public @Nullable String getUnstructuredTestDefinition() {
        return unstructuredDef;
    }

    public @Nullable String getGherkinScenarioDefinition() {
        return gherkinScenario;
    }

}
