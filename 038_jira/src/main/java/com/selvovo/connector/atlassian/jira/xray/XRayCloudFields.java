/*
 * Defines the connector's cloud test-management fields, each tagged with the cloud property and
 * mapped to a template. Link lists, precondition type and test type are built by static methods
 * that return unfinished builders, so a caller can add options before creating the field. The
 * rich-text definitions, Gherkin scenario, test steps and step columns are created once as static
 * Field constants. Step columns map to the generic test-step templates except data, and the steps
 * list maps to the generic test-steps template.
 */
package com.selvovo.connector.atlassian.jira.xray;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.TestStepsFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.JiraConstants;

import java.util.List;

public class XRayCloudFields {
    /**
     * Returns a builder, not a field, so the caller must still create it. The field identity and
     * the template id need not match, as with "test-sets-tests" later in this file.
     */
    public static ArtifactLinkCollectionFieldBuilder testsAssocWithPrecondition() {
        return Fields.newMultiValueArtifactLinkField().label("Tests associated with Precondition").identity("precondition-tests")
                .mapsTo(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_PRECONDITION).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    public static ArtifactLinkCollectionFieldBuilder testsAssocWithTestPlan() {
        return Fields.newMultiValueArtifactLinkField().label("Tests associated with Test Plan").identity("test-plans-tests")
                .mapsTo(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_PLAN).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    public static ArtifactLinkCollectionFieldBuilder testsAssocWithTestSet() {
        return Fields.newMultiValueArtifactLinkField().label("Tests associated with Test Set").identity("test-sets-tests")
                .mapsTo(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    /**
     * The identity "test-plans" differs from its template id "test-plans-on-tests". Lookups by
     * identity and by template therefore use different strings.
     */
    public static ArtifactLinkCollectionFieldBuilder testPlans() {
        return Fields.newMultiValueArtifactLinkField().label("Test Plans associated with Test").identity("test-plans").mapsTo(
                XRayCloudFieldTemplates.TEST_PLANS).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    public static ArtifactLinkCollectionFieldBuilder testSets() {
        return Fields.newMultiValueArtifactLinkField().label("Test Sets associated with Test").identity("test-sets").mapsTo(
                XRayCloudFieldTemplates.TEST_SETS).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    public static ArtifactLinkCollectionFieldBuilder preconditions() {
        return Fields.newMultiValueArtifactLinkField().label("Preconditions associated with Test").identity("preconditions").mapsTo(
                XRayCloudFieldTemplates.PRECONDITIONS).property(JiraConstants.PROPERTY_XRAY_CLOUD, true);
    }

    /**
     * Marked required, so a precondition needs a type value. The identity gets the "xray-" prefix,
     * while the template id is "precondition-type".
     */
    public static ValueWithLabelFieldBuilder preconditionType() {
        return Fields.newValueWithLabelField().identity("xray-precondition-type").label("Precondition Type")
            .mapsTo(XRayCloudFieldTemplates.PRECONDITION_TYPE).property(JiraConstants.PROPERTY_XRAY_CLOUD, true).required();
    }

    /**
     * Rich text stored in the Confluence media type given by JiraConstants, unlike the plain
     * string Gherkin field.
     */
    public static final Field<RichText> PRECONDITION_DEFINITION = Fields.newRichTextField().identity("precondition-desc")
            .label("Precondition Definition").mediaType(JiraConstants.RICH_TEXT_CONFLUENCE).mapsTo(
                    XRayCloudFieldTemplates.PRECONDITION_DEFINITION).property(JiraConstants.PROPERTY_XRAY_CLOUD, true).create();

    /**
     * Built the same way as preconditionType, as a required labeled choice returned unfinished to
     * the caller.
     */
    public static ValueWithLabelFieldBuilder testType() {
        return Fields.newValueWithLabelField().identity("xray-test-type")
            .label("Test Type").mapsTo(XRayCloudFieldTemplates.TEST_TYPE).property(JiraConstants.PROPERTY_XRAY_CLOUD, true).required();
    }

    /**
     * The identity "test-desc" maps to the template "test-definition".
     */
    public static final Field<RichText> TEST_DEFINITION = Fields.newRichTextField().identity("test-desc")
            .label("Unstructured Test Definition").mediaType(JiraConstants.RICH_TEXT_CONFLUENCE).mapsTo(
                    XRayCloudFieldTemplates.TEST_UNSTRUCTURED_DEFINITION).property(JiraConstants.PROPERTY_XRAY_CLOUD, true)
                    .create();

    /**
     * Multi-line plain string with no length limit, unlike the step columns, which are capped.
     */
    public static final Field<String> TEST_GHERKIN_SCENARIO = Fields.newStringField().identity("test-gherkin-scenario")
            .label("Gherkin Scenario").mapsTo(XRayCloudFieldTemplates.TEST_GHERKIN_SCENARIO)
            .property(JiraConstants.PROPERTY_XRAY_CLOUD, true).withLineBreaks().create();

    /**
     * Maps to the shared TestManagementFields template rather than a template from this package,
     * so the manual steps use the generic step model.
     */
    public static Field<List<TestStep>> TEST_STEPS = Fields.newTestStepsField().label("Manual Test Steps").identity(
            "test-steps").mapsTo(TestManagementFields.TEST_STEPS).property(JiraConstants.PROPERTY_XRAY_CLOUD, true).create();

    /**
     * Data, result and action are each capped at 8192 characters and allow line breaks. Only data
     * maps to a template from this package.
     */
    public static Field<String> TEST_STEP_DATA = Fields.newStringField().label("Data").identity("data").mapsTo(
            XRayCloudFieldTemplates.TEST_STEP_DATA).maxLength(8192).withLineBreaks().property(
                    JiraConstants.PROPERTY_XRAY_CLOUD, true).create();

    public static Field<String> TEST_STEP_RESULT = Fields.newStringField().label("Result").identity("result").mapsTo(
            TestStepFields.EXPECTED_RESULT).maxLength(8192).withLineBreaks().property(JiraConstants.PROPERTY_XRAY_CLOUD,
                    true).create();
    /**
     * Action is the only step column marked required. Data and result may be left empty.
     */
    public static Field<String> TEST_STEP_ACTION = Fields.newStringField().label("Action").identity("action").mapsTo(
            TestStepFields.ACTION).required().maxLength(8192).withLineBreaks().property(JiraConstants.PROPERTY_XRAY_CLOUD,
                    true).create();
    /**
     * The step id is both required and read-only, and unlike the other step columns it has no
     * length cap or line breaks.
     */
    public static Field<String> TEST_STEP_ID = Fields.newStringField().label("ID").identity("id").mapsTo(TestStepFields.ID)
            .readOnly().required().property(JiraConstants.PROPERTY_XRAY_CLOUD, true).create();
}
