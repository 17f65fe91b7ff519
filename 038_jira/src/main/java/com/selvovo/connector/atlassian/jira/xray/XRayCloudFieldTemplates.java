/*
 * Holds the field templates, meaning stable identifiers with display labels and value types, that
 * the cloud test-management fields map to. They cover links from preconditions, test plans and
 * test sets to tests and back from tests to them, precondition type and definition, test type, the
 * unstructured definition, the Gherkin scenario, and the step data column.
 */
package com.selvovo.connector.atlassian.jira.xray;

import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class XRayCloudFieldTemplates {
    /**
     * The three "Tests" templates share a label and are told apart only by their ids, for example
     * "precondition-tests" versus "test-set-tests".
     */
    public static final FieldTemplate<List<ArtifactLink>> TESTS_ASSOCIATED_WITH_PRECONDITION = newFieldTemplate(
            "precondition-tests", "Tests");

    public static final FieldTemplate<List<ArtifactLink>> TESTS_ASSOCIATED_WITH_TEST_PLAN = newFieldTemplate(
            "test-plans-tests", "Tests");

    public static final FieldTemplate<List<ArtifactLink>> TESTS_ASSOCIATED_WITH_TEST_SET = newFieldTemplate(
            "test-set-tests", "Tests");

    /**
     * These link lists sit on a test and point back to the plans, sets and preconditions that
     * contain it.
     */
    public static final FieldTemplate<List<ArtifactLink>> TEST_PLANS = newFieldTemplate("test-plans-on-tests",
            "Test Plans");

    public static final FieldTemplate<List<ArtifactLink>> TEST_SETS = newFieldTemplate("test-sets-on-tests", "Test Sets");

    public static final FieldTemplate<List<ArtifactLink>> PRECONDITIONS = newFieldTemplate("preconditions-on-tests",
            "Preconditions");

    /**
     * The type and definition templates carry a labeled choice and rich text rather than links.
     */
    public static final FieldTemplate<ValueWithLabel> PRECONDITION_TYPE = newFieldTemplate("precondition-type",
            "Precondition Type");

    public static final FieldTemplate<RichText> PRECONDITION_DEFINITION = newFieldTemplate("precondition-definition",
            "Precondition Definition");

    /**
     * The only step-level template here. The other step columns map to the generic TestStepFields
     * templates.
     */
    public static final FieldTemplate<String> TEST_STEP_DATA = newFieldTemplate("data", "Data");

    public static final FieldTemplate<RichText> TEST_UNSTRUCTURED_DEFINITION = newFieldTemplate("test-definition",
            "Unstructured Test Definition");
    public static final FieldTemplate<String> TEST_GHERKIN_SCENARIO = newFieldTemplate("test-gherkin-scenario",
            "Gherkin Scenario");
    public static final FieldTemplate<ValueWithLabel> TEST_TYPE = newFieldTemplate("test-type",
            "Test Type");
}
