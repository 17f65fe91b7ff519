/*
 * Declares the connector's field templates as public constants, each created from an identity
 * string and a label. Each is typed by the value it holds: Long for IDs, ValueWithLabel for
 * choices, Date for schedule dates, and ArtifactLink, ContainerLink or lists of these and of
 * WebLink for relations. Identities take three forms: dotted work item reference names,
 * "$"-prefixed names and plain camelCase names. Other schema classes depend on these constants.
 * TfsFieldPredicates puts COLLECTION and the handle templates in its derived set and singles out
 * TAGS and BOARD_COLUMN, and TfsFieldBuilders maps its collection and iteration builders here.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.Date;
import java.util.List;

/**
 * Contains templates for fields that have semantic meaning for the Azure DevOps (TFS) connector.
 */
public final class TfsFieldTemplates {

    /**
     * The VSTS or TFS collection associated with this artifact.
     */
    public static final FieldTemplate<ValueWithLabel> COLLECTION = FieldTemplate.newFieldTemplate("$collection",
            "Collection");

    /**
     * The Azure DevOps Server (TFS) domain associated with this artifact.
     */
    public static final FieldTemplate<String> DOMAIN = FieldTemplate.newFieldTemplate("domain", "Domain");

    /**
     * the id of record being modified
     */
    public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate("System.Id", "Internal ID");

    /**
     * The project
     */
    public static final FieldTemplate<ValueWithLabel> ARTIFACT_HANDLE_PROJECT = FieldTemplate
            .newFieldTemplate("$tasktopHandleProject", "Tasktop Handle Project");

    /**
     * The artifact type
     */
    public static final FieldTemplate<ValueWithLabel> ARTIFACT_HANDLE_TYPE = FieldTemplate
            .newFieldTemplate("$tasktopHandleArtifactType", "Tasktop Handle Artifact Type");

    /**
     * The test plan id
     */
    public static final FieldTemplate<Long> ARTIFACT_HANDLE_TEST_PLAN = FieldTemplate
            .newFieldTemplate("$tasktopHandleTestPlanId", "Tasktop Handle Test Plan ID");

    /**
     * The test suite id
     */
    public static final FieldTemplate<Long> ARTIFACT_HANDLE_TEST_SUITE = FieldTemplate
            .newFieldTemplate("$tasktopHandleTestSuiteId", "Tasktop Handle Test Suite ID");

    /**
     * The test run id
     */
    public static final FieldTemplate<Long> ARTIFACT_HANDLE_TEST_RUN = FieldTemplate
            .newFieldTemplate("$tasktopHandleTestRunId", "Tasktop Handle Test Run ID");

    /**
     * Represent the project iteration
     */
    public static final FieldTemplate<ValueWithLabel> ITERATION = FieldTemplate.newFieldTemplate("System.IterationId",
            "Iteration");

    /**
     * The TFS display name of the artifact.
     */
    public static final FieldTemplate<String> TFS_DISPLAY_NAME = FieldTemplate.newFieldTemplate("display-name",
            "TFS Display Name");

    /**
     * Any hyperlinks created using the Azure DevOps UI
     */
    public static final FieldTemplate<List<WebLink>> WEBLINKS = FieldTemplate.newFieldTemplate("$web-links",
            "Hyperlinks");

    /**
     * Links to git branches
     */
    public static final FieldTemplate<List<WebLink>> GIT_BRANCHES = FieldTemplate.newFieldTemplate("$git-branch-links",
            "Git Branches");

    /**
     * Links to changesets
     */
    public static final FieldTemplate<List<WebLink>> CHANGESETS = FieldTemplate.newFieldTemplate("$changeset-links",
            "Changesets");

    /**
     * Links to git commits
     */
    public static final FieldTemplate<List<WebLink>> GIT_COMMITS = FieldTemplate.newFieldTemplate("$git-commit-links",
            "Git Commits");

    /**
     * Links to git pull requests
     */
    public static final FieldTemplate<List<WebLink>> GIT_PULL_REQUESTS = FieldTemplate
            .newFieldTemplate("$git-pull-request-links", "Git Pull Requests");

    /**
     * Links to git tags
     */
    public static final FieldTemplate<List<WebLink>> GIT_TAGS = FieldTemplate.newFieldTemplate("$git-tag-links",
            "Git Tags");

    /**
     * Represent the board column
     */
    public static final FieldTemplate<ValueWithLabel> BOARD_COLUMN = FieldTemplate
            .newFieldTemplate("System.BoardColumn", "Board Column");

    /**
     * The reason for a state transition
     */
    public static final FieldTemplate<ValueWithLabel> REASON = FieldTemplate.newFieldTemplate("System.Reason",
            "Reason");

    /**
     * The finish and start dates use work item reference names as identities and hold Date values.
     */
    public static final FieldTemplate<Date> SCHEDULING_FINISH = FieldTemplate
            .newFieldTemplate("Microsoft.VSTS.Scheduling.FinishDate", "Finish Date");

    public static final FieldTemplate<Date> SCHEDULING_START = FieldTemplate
            .newFieldTemplate("Microsoft.VSTS.Scheduling.StartDate", "Start Date");

    /**
     * The root suite is held as a single ArtifactLink value.
     */
    public static final FieldTemplate<ArtifactLink> ROOT_SUITE = FieldTemplate.newFieldTemplate("rootSuite",
            "Root Suite");

    /**
     * PARENT_PLAN and PARENT_PLAN_CONTAINER share the label "Parent Test Plan" but differ in
     * identity and value type, ArtifactLink versus ContainerLink, so the label alone cannot tell
     * them apart.
     */
    public static final FieldTemplate<ArtifactLink> PARENT_PLAN = FieldTemplate.newFieldTemplate("plan",
            "Parent Test Plan");

    public static final FieldTemplate<ContainerLink> PARENT_PLAN_CONTAINER = FieldTemplate
            .newFieldTemplate("plan-container", "Parent Test Plan");

    /**
     * The suite pair follows the same pattern: one label, with an ArtifactLink under "parent" and
     * a ContainerLink under "parent-container".
     */
    public static final FieldTemplate<ArtifactLink> PARENT_SUITE = FieldTemplate.newFieldTemplate("parent",
            "Parent Test Suite");

    public static final FieldTemplate<ContainerLink> PARENT_SUITE_CONTAINER = FieldTemplate
            .newFieldTemplate("parent-container", "Parent Test Suite");

    /**
     * The test case and test run parents are each a single ArtifactLink, not a container link.
     */
    public static final FieldTemplate<ArtifactLink> PARENT_CASE = FieldTemplate.newFieldTemplate("testCase",
            "Parent Test Case");

    public static final FieldTemplate<ArtifactLink> PARENT_RUN = FieldTemplate.newFieldTemplate("testRun",
            "Parent Test Run");

    /**
     * Outcome, last result state, failure type and configuration are single ValueWithLabel
     * choices.
     */
    public static final FieldTemplate<ValueWithLabel> OUTCOME = FieldTemplate.newFieldTemplate("outcome", "Outcome");

    public static final FieldTemplate<ValueWithLabel> LAST_RESULT_STATE = FieldTemplate
            .newFieldTemplate("lastResultState", "Last Result State");

    public static final FieldTemplate<ValueWithLabel> FAILURE_TYPE = FieldTemplate.newFieldTemplate("failureType",
            "Failure Type");
    public static final FieldTemplate<ValueWithLabel> CONFIGURATION = FieldTemplate.newFieldTemplate("configuration",
            "Configuration");

    /**
     * Unlike CONFIGURATION, default configurations hold a list of ValueWithLabel values.
     */
    public static final FieldTemplate<List<ValueWithLabel>> DEFAULT_CONFIGURATIONS = FieldTemplate
            .newFieldTemplate("defaultConfigurations", "Default Configurations");
    /**
     * Tags hold a list of ValueWithLabel values, and TfsFieldPredicates.isRegularSingleSelect
     * rejects fields on this template even when they have options.
     */
    public static final FieldTemplate<List<ValueWithLabel>> TAGS = FieldTemplate.newFieldTemplate("tags", "Tags");

    public static final FieldTemplate<List<ArtifactLink>> TEST_CASES = FieldTemplate.newFieldTemplate("testCases",
            "Test Cases");

    /**
     * Test suites are held as ContainerLink values, the same type as the container parent
     * templates, while test cases use ArtifactLink.
     */
    public static final FieldTemplate<List<ContainerLink>> TEST_SUITES = FieldTemplate.newFieldTemplate("testSuites",
            "Test Suites");

    /**
     * Private constructor, because only constants live here.
     */
    private TfsFieldTemplates() {

    }
}
