/*
 * Builds typed field templates for test-management artifacts from the standard fields in
 * TestManagementStandardFields. A single link becomes a FieldTemplate<ArtifactLink>. A list of
 * links becomes a FieldTemplate<List<ArtifactLink>> through the multi-value factory. The step and
 * parameter lists hold TestStep and TestParameter entities. The two private helpers are static
 * methods, so the static field initializers below can call them during class initialization.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.util.Date;
import java.util.List;

public class TestManagementFields {

    /**
     * Used for standard fields whose second class set holds ArtifactLink, such as TEST_CASES, and
     * gives a list-valued template.
     */
    private static FieldTemplate<List<ArtifactLink>> newMultiLinkFieldTemplate(StandardField standardField) {
	return DefaultFieldTemplate.createMultiValueFieldTemplate(standardField, ArtifactLink.class);
    }

    /**
     * Used for standard fields whose first class set holds ArtifactLink, such as TEST_CASE, and
     * gives a single-link template.
     */
    private static FieldTemplate<ArtifactLink> newLinkFieldTemplate(StandardField standardField) {
	return new DefaultFieldTemplate<ArtifactLink>(standardField, ArtifactLink.class);
    }

    private TestManagementFields() {
	// prevent instantiation
    }

    /**
     * Each element is a TestStep entity, made and changed through TestStepBuilder.
     */
    public static final FieldTemplate<List<TestStep>> TEST_STEPS = DefaultFieldTemplate.createMultiValueFieldTemplate(
	    TestManagementStandardFields.TEST_STEPS, TestStep.class);

    public static final FieldTemplate<ArtifactLink> TEST_CASE_TEMPLATE = newLinkFieldTemplate(TestManagementStandardFields.TEST_CASE_TEMPLATE);

    public static final FieldTemplate<ArtifactLink> TEST_CASE = newLinkFieldTemplate(TestManagementStandardFields.TEST_CASE);

    public static final FieldTemplate<List<ArtifactLink>> TEST_CASES = newMultiLinkFieldTemplate(TestManagementStandardFields.TEST_CASES);

    public static final FieldTemplate<ArtifactLink> TEST_EXECUTION = newLinkFieldTemplate(TestManagementStandardFields.TEST_EXECUTION);

    public static final FieldTemplate<List<ArtifactLink>> TEST_EXECUTIONS = newMultiLinkFieldTemplate(TestManagementStandardFields.TEST_EXECUTIONS);

    public static final FieldTemplate<List<ArtifactLink>> TEST_RESULTS = newMultiLinkFieldTemplate(TestManagementStandardFields.TEST_RESULTS);

    public static final FieldTemplate<ArtifactLink> TEST_RESULT = newLinkFieldTemplate(TestManagementStandardFields.TEST_RESULT);

    public static final FieldTemplate<ArtifactLink> PREVIOUS_TEST_RESULT = newLinkFieldTemplate(TestManagementStandardFields.PREVIOUS_TEST_RESULT);

    public static final FieldTemplate<List<TestStep>> TEST_STEP_RESULTS = DefaultFieldTemplate
	    .createMultiValueFieldTemplate(TestManagementStandardFields.TEST_STEPS, TestStep.class);

    /**
     * Holds the execution time as a Date, matching the Date class declared by the EXECUTED
     * standard field.
     */
    public static final FieldTemplate<Date> EXECUTED = new DefaultFieldTemplate<Date>(
	    TestManagementStandardFields.EXECUTED, Date.class);

    /**
     * Each element is a TestParameter entity, made and changed through TestParameterBuilder.
     */
    public static final FieldTemplate<List<TestParameter>> TEST_PARAMETERS = DefaultFieldTemplate
	    .createMultiValueFieldTemplate(TestManagementStandardFields.TEST_PARAMETERS, TestParameter.class);

}
