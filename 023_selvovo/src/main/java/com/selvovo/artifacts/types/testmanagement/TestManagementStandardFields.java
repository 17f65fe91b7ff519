package com.selvovo.artifacts.types.testmanagement;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;

import java.util.Date;
import java.util.Set;

/**
 * Standard fields for Test management.
 */
public class TestManagementStandardFields {

    /**
     * The test steps field which is the primary list of test steps on a test case or test result.
     */
    public static final StandardField TEST_STEPS = new DefaultStandardField("test-steps", "Test Steps",
	    "The test steps field which is the primary list of test steps on a test case or test result.", setOf(),
	    setOf(TestStep.class));
    /**
     * The test step ID field uniquely identifies a test step.
     */
    public static final StandardField TEST_STEP_ID = new DefaultStandardField("test-step-id", "Id",
	    "The test step ID field uniquely identifies a test step.", setOf(String.class, Long.class), setOf());
    /**
     * The test step action defines what should be done for this step.
     */
    public static final StandardField TEST_STEP_ACTION = new DefaultStandardField("test-step-action", "Action",
	    "The test step action defines what should be done for this step.", setOf(String.class, RichText.class),
	    setOf());

    /**
     * Defines the expected result after executing a test step.
     */
    public static final StandardField TEST_STEP_EXPECTED_RESULT = new DefaultStandardField(
	    "test-step-expected-result", "Expected Result", "Defines the expected result after executing a test step",
	    setOf(String.class, RichText.class), setOf());

    /**
     * Links to the test case template of the artifact.
     */
    public static final StandardField TEST_CASE_TEMPLATE = new DefaultStandardField("test-case-template",
	    "Test Case Template", "Links to the test case template of the artifact", setOf(ArtifactLink.class), setOf());
    /**
     * Links to the test case of the artifact.
     */
    public static final StandardField TEST_CASE = new DefaultStandardField("test-case", "Test Case",
	    "Links to the test case of the artifact", setOf(ArtifactLink.class), setOf());

    /**
     * Links to multiple test cases of the artifact.
     */
    public static final StandardField TEST_CASES = new DefaultStandardField("test-cases", "Test Cases",
	    "Links to the test cases of the artifact", setOf(), setOf(ArtifactLink.class));

    /**
     * Links to the test execution of the artifact.
     */
    public static final StandardField TEST_EXECUTION = new DefaultStandardField("test-execution", "Test Execution",
	    "Links to the test execution of the artifact", setOf(ArtifactLink.class), setOf());

    /**
     * Links to the test executions of the artifact.
     */
    public static final StandardField TEST_EXECUTIONS = new DefaultStandardField("test-executions", "Test Executions",
	    "Links to the test executions of the artifact", setOf(), setOf(ArtifactLink.class));

    /**
     * Links to the test results of the artifact.
     */
    public static final StandardField TEST_RESULTS = new DefaultStandardField("test-results", "Test Results",
	    "Links to the test results of the artifact", setOf(), setOf(ArtifactLink.class));

    /**
     * Links to the test result for a test execution artifact.
     */
    public static final StandardField TEST_RESULT = new DefaultStandardField("test-result", "Test Result",
	    "Links to the corresponding test result for a test execution", setOf(ArtifactLink.class), setOf());

    /**
     * Links to the previous test result of the artifact.
     */
    public static final StandardField PREVIOUS_TEST_RESULT = new DefaultStandardField("previous-test-result",
	    "Previous Test Result", "Link from a test result to the previous test result.", setOf(ArtifactLink.class),
	    setOf());

    /**
     * The execution field indicates the time at which a test was executed.
     */
    public static final StandardField EXECUTED = new DefaultStandardField("executed", "Executed",
	    "The execution time indicates the time at which a test was executed.", setOf(Date.class), setOf());

    /**
     * The test parameter field is the primary list of test parameter.
     */
    public static final StandardField TEST_PARAMETERS = new DefaultStandardField("test-parameters", "Test Parameters",
	    "The test parameters field which is a list of test parameters.", setOf(), setOf(TestParameter.class));

    /**
     * The test parameter ID field uniquely identifies a test parameter.
     */
    public static final StandardField TEST_PARAMETER_ID = new DefaultStandardField("test-parameter-id", "Id",
	    "The test parameter ID field uniquely identifies a test parameter.", setOf(String.class, Long.class),
	    setOf());

    /**
     * The test parameter name field indicates the name of the test parameter
     */
    public static final StandardField TEST_PARAMETER_NAME = new DefaultStandardField("test-parameter-name", "Name",
	    "The name of a test parameter.", setOf(String.class), setOf());

    /**
     * The test parameter value field indicates the value of the test parameter
     */
    public static final StandardField TEST_PARAMETER_VALUE = new DefaultStandardField("test-parameter-value", "Value",
	    "The value of a test parameter.", setOf(String.class, RichText.class), setOf());

    /**
     * The name used in a parameterizable field to indicate the parameter to substitute.
     */
    public static final StandardField TEST_PARAMETER_PARAMETERIZED_NAME = new DefaultStandardField(
	    "test-parameter-parameterized-name", "Parameterized Name",
	    "The name used in a parameterizable field to indicate the parameter to substitute.", setOf(String.class),
	    setOf());

    /**
     * Builds the type sets given to each field. Across this class the pattern holds: the first set
     * lists the types a single value may take, such as String or RichText for a step action. The
     * second set lists the element types of a list value, such as TestStep for the test steps
     * field or TestParameter for test parameters. A field fills one set and leaves the other
     * empty. ImmutableSet keeps the classes in the order given and drops repeats. It throws
     * NullPointerException if any element is null. With no arguments the result is an empty set.
     * The explicit type argument makes the result a Set of Class<?> rather than a narrower element
     * type. Adding a class to a set widens the types a field accepts, while the typed templates in
     * the Fields classes still bind one Java type each.
     */
    private static Set<Class<?>> setOf(Class<?>... classes) {
	// Returns an immutable set, so no caller can change a field's declared types after it is
	// built.
	return ImmutableSet.<Class<?>> copyOf(classes);
    }

}
