/*
 * Holds typed field templates for Xray test-management data: test-run status, comment, executor
 * and timestamps, test and precondition types, and links among tests, test sets, preconditions and
 * test executions. Each constant pairs an identity with a display label through
 * FieldTemplate.newFieldTemplate. The generic parameter fixes the value type a field built from
 * the template carries. List-typed link templates hold many associated artifacts, while single
 * ArtifactLink templates point to exactly one.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;
import java.util.List;

public class JiraXRayFieldTemplates {

    /**
     * The only template built with three arguments, its first being StandardFields.STATUS instead
     * of a literal identity string.
     */
    public static final FieldTemplate<ValueWithLabel> XRAY_TEST_RUN_STATUS = FieldTemplate.newFieldTemplate(StandardFields.STATUS, "Status",
        "Status");

    /**
     * Typed as a plain String, whereas worklog comments elsewhere use RichText.
     */
    public static final FieldTemplate<String> XRAY_TEST_RUN_COMMENT_FIELD = FieldTemplate.newFieldTemplate("comment", "Comment");

    public static final FieldTemplate<PersonHandle> XRAY_TEST_RUN_EXECUTED_BY = FieldTemplate.newFieldTemplate("executedBy", "Executed By");

    public static final FieldTemplate<Date> XRAY_TEST_RUN_STARTED_ON = FieldTemplate.newFieldTemplate("startedOn", "Started On");

    public static final FieldTemplate<Date> XRAY_TEST_RUN_FINISHED_ON = FieldTemplate.newFieldTemplate("finishedOn", "Finished On");

    /**
     * List-valued because a test can belong to several test sets; the two precondition templates
     * below use lists the same way.
     */
    public static final FieldTemplate<List<ArtifactLink>> TEST_SETS_ASSOCIATED_WITH_TEST = FieldTemplate.newFieldTemplate("test_sets_associated_with_test",
        "Test Sets associated with a test");

    public static final FieldTemplate<List<ArtifactLink>> TEST_ASSOCIATED_WITH_PRE_CONDITION = FieldTemplate.newFieldTemplate(
        "test_associated_with_pre_condition", "Test associated with a Pre Condition");

    public static final FieldTemplate<List<ArtifactLink>> PRE_CONDITIONS_ASSOCIATED_WITH_TEST = FieldTemplate.newFieldTemplate(
        "pre_conditions_associated_with_test", "Pre Conditions associated with a Test");

    /**
     * Test type and precondition type are option values with labels rather than free text.
     */
    public static final FieldTemplate<ValueWithLabel> X_RAY_TEST_TYPE = FieldTemplate.newFieldTemplate("test_type", "Test Type");

    public static final FieldTemplate<ValueWithLabel> PRE_CONDITIONS_TEST_TYPE = FieldTemplate.newFieldTemplate("pre_condition_type",
        "Pre-Condition Type");

    /**
     * A single link: each test run refers to one test and, through the next template, one test
     * execution.
     */
    public static final FieldTemplate<ArtifactLink> TEST_RUN_TEST_KEY = FieldTemplate.newFieldTemplate("test_run_test_key", "Test Run Test key");

    public static final FieldTemplate<ArtifactLink> TEST_RUN_TEST_EXECUTION_KEY = FieldTemplate.newFieldTemplate("test_run_test_execution_key",
        "Test Run Test Execution key");

    /**
     * Paired with the next template, covering the same test-to-execution association from each
     * side.
     */
    public static final FieldTemplate<List<ArtifactLink>> TESTS_ASSOCIATED_WITH_TEST_EXECUTION = FieldTemplate.newFieldTemplate(
        "tests_associated_with_test_execution", "Tests association with a Test Execution");

    public static final FieldTemplate<List<ArtifactLink>> TEST_EXECUTIONS_ASSOCIATED_WITH_TEST = FieldTemplate.newFieldTemplate(
        "test_executions_associated_with_test", "Tests Executions association with a Test");

}
