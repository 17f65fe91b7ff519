/*
 * Builds the XRay Cloud mutation for a Test issue. getMutationPayload appends, in a fixed order, a
 * test type change, unstructured or Gherkin definition changes, precondition, test plan and test
 * set link changes, and test step creates, updates and removals, each only when its field changed.
 * Definition and step edits are checked against the kind property of the artifact's test type. An
 * edit that doesn't fit the kind throws ConnectorException unless its value is empty. Repeated
 * step calls get numbered aliases so they can share one payload.
 */
package com.selvovo.connector.atlassian.jira.crud.update.xray;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.TestStepsDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudGraphQLUtil;

import java.text.MessageFormat;
import java.util.List;

public class XRayCloudTestUpdater extends XRayCloudAbstractUpdater {

	public XRayCloudTestUpdater(RestClient client, AuthenticationStateProvider authProvider,
			ToModelValueConversion conversion) {
		super(client, authProvider, conversion);
	}

	public static boolean isXRayCloudTest(Entity artifact) {
		return isXRayCloudType(artifact, "Test");
	}

	@Override
	protected String getMutationPayload(ArtifactDelta delta) {
		StringBuilder payload = new StringBuilder();

		// The order of these calls is the order of the mutations in the payload string.
		updateTestType(payload, delta);
		updateDefinitions(payload, delta);
		updatePreconditions(payload, delta);
		updateTestPlans(payload, delta);
		updateTestSets(payload, delta);
		updateTestSteps(payload, delta);
		return payload.toString();
	}

	private void updateTestType(StringBuilder payload, ArtifactDelta delta) {
		if (shouldUpdateField(XRayCloudFieldTemplates.TEST_TYPE, delta)) {
			ValueWithLabel testType = delta.toArtifact()
					.getAttribute(XRayCloudFieldTemplates.TEST_TYPE);
			// The quoted braces make MessageFormat emit a literal selection set; unquoted, they
			// would be read as a placeholder. For example, issue 10001 gives
			// updateTestType(issueId: "10001", testType: <formatted type>){lastModified}.
			payload.append(MessageFormat.format("updateTestType(issueId: \"{0}\", testType: {1})'{'lastModified'}'",
					getIssueId(delta), XRayCloudGraphQLUtil.getFormattedVWL(testType)));
		}
	}

	private void updateDefinitions(StringBuilder payload, ArtifactDelta delta) {
		// Read once for both checks below, and read even when neither definition field changed.
		ValueWithLabel testType = delta.toArtifact()
				.getAttributeChecked(XRayCloudFieldTemplates.TEST_TYPE);

		if (shouldUpdateField(XRayCloudFieldTemplates.TEST_UNSTRUCTURED_DEFINITION, delta)) {
			String unstructured = conversion.convertValueOf(XRayCloudFieldTemplates.TEST_UNSTRUCTURED_DEFINITION)
					.to(String.class);
			// Only the Unstructured kind accepts the text, and a null value is sent as an empty
			// string.
			if (isUnstructuredTest(testType)) {
				payload.append(MessageFormat.format("updateUnstructuredTestDefinition(issueId: \"{0}\", unstructured: {1})'{'lastModified'}'",
						getIssueId(delta), XRayCloudGraphQLUtil.getFormattedString(Strings.nullToEmpty(unstructured))));
			} else if (!Strings.isNullOrEmpty(unstructured)) {
				// Reached only when the kind is not Unstructured and the text is non-empty;
				// clearing the field on another kind is skipped without an error.
				throw new ConnectorException("Cannot update field Unstructured Test Definition because the test is not of a type with kind Unstructured");
			}
		}

		if (shouldUpdateField(XRayCloudFieldTemplates.TEST_GHERKIN_SCENARIO, delta)) {
			String gherkin = delta.toArtifact().getAttribute(XRayCloudFieldTemplates.TEST_GHERKIN_SCENARIO);
			// Same rule as above, for the Gherkin kind and the scenario text.
			if (isGherkinTest(testType)) {
				payload.append(MessageFormat.format("updateGherkinTestDefinition(issueId: \"{0}\", gherkin: {1})'{'lastModified'}'",
						getIssueId(delta), XRayCloudGraphQLUtil.getFormattedString(Strings.nullToEmpty(gherkin))));
			} else if (!Strings.isNullOrEmpty(gherkin)) {
				throw new ConnectorException("Cannot update field Gherkin Scenario because the test is not of a type with kind Gherkin");
			}
		}
	}

	private void updatePreconditions(StringBuilder payload, ArtifactDelta delta) {
		String issueId = getIssueId(delta);
		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta, XRayCloudFieldTemplates.PRECONDITIONS);
		// Null when the preconditions did not change. Removals come before additions, and each is
		// left out when its list is empty.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format("removePreconditionsFromTest(issueId: \"{0}\", preconditionIssueIds: ", issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.PRECONDITIONS));
			payload.append(addLinksCommand(
					MessageFormat.format("addPreconditionsToTest(issueId: \"{0}\", preconditionIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.PRECONDITIONS));
		}
	}

	private void updateTestPlans(StringBuilder payload, ArtifactDelta delta) {
		String issueId = getIssueId(delta);
		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta, XRayCloudFieldTemplates.TEST_PLANS);
		// Same remove-then-add pattern, for the test plans linked to this test.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format("removeTestPlansFromTest(issueId: \"{0}\", testPlanIssueIds: ", issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.TEST_PLANS));
			payload.append(addLinksCommand(
					MessageFormat.format("addTestPlansToTest(issueId: \"{0}\", testPlanIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.TEST_PLANS));
		}
	}

	private void updateTestSets(StringBuilder payload, ArtifactDelta delta) {
		String issueId = getIssueId(delta);
		ArtifactLinksDelta linkDelta = getArtifactLinkDelta(delta, XRayCloudFieldTemplates.TEST_SETS);
		// Same pattern again, for the test sets linked to this test.
		if (linkDelta != null) {
			payload.append(removeLinksCommand(
					MessageFormat.format("removeTestSetsFromTest(issueId: \"{0}\", testSetIssueIds: ", issueId),
					linkDelta.getRemovedValues(), XRayCloudFieldTemplates.TEST_SETS));
			payload.append(addLinksCommand(
					MessageFormat.format("addTestSetsToTest(issueId: \"{0}\", testSetIssueIds: ", issueId),
					linkDelta.getNewValues(), XRayCloudFieldTemplates.TEST_SETS));
		}
	}

	private void updateTestSteps(StringBuilder payload, ArtifactDelta delta) {
		if (shouldUpdateField(TestManagementFields.TEST_STEPS, delta)) {
			ValueWithLabel testType = delta.toArtifact()
					.getAttributeChecked(XRayCloudFieldTemplates.TEST_TYPE);
			TestStepsDelta stepDelta = delta.getTestStepsDelta();
			// For the Steps kind, the payload gets creates, then changes, then deletions, in that
			// order.
			if (isStepsTest(testType)) {
				createNewTestSteps(payload, stepDelta.getNewValues(), getIssueId(delta));
				updateTestSteps(payload, stepDelta.getChangedValues());
				deleteTestSteps(payload, stepDelta.getRemovedValues());
			} else if (!stepDelta.getAllNewValues().isEmpty()) {
				// Any other kind fails only when getAllNewValues is non-empty; otherwise the step
				// change is dropped without an error.
				throw new ConnectorException("Cannot update field Test Steps because the test is not of a type with kind Steps");
			}
		}
	}

	private void createNewTestSteps(StringBuilder payload, List<TestStep> newValues, String testId) {
		// GraphQL needs distinct response keys for repeated fields, so each call gets an alias
		// such as addTestStep0 or addTestStep1. The counter restarts in each step method without
		// clashing, because the update and remove aliases use other prefixes.
		Integer uniqueId = 0;
		for (TestStep step : newValues) {
			payload.append(MessageFormat.format("addTestStep{0}: addTestStep(issueId: \"{1}\", step: {2})'{' id '}'",
					uniqueId++, testId, testStepValue(step)));
		}
	}

	private void updateTestSteps(StringBuilder payload, List<TestStep> changedValues) {
		Integer uniqueId = 0;
		for (TestStep step : changedValues) {
			// Changed steps are addressed by their own step ID, not by the test's issue ID.
			payload.append(MessageFormat.format("updateTestStep{0}: updateTestStep(stepId: \"{1}\", step: {2})'{' warnings '}'",
					uniqueId++, step.getAttributeChecked(TestStepFields.ID), testStepValue(step)));
		}
	}

	private void deleteTestSteps(StringBuilder payload, List<TestStep> removedValues) {
		Integer uniqueId = 0;
		for (TestStep step : removedValues) {
			// Removal needs only the step ID and carries no step object.
			payload.append(MessageFormat.format("removeTestStep{0}: removeTestStep(stepId: \"{1}\")",
					uniqueId++, step.getAttributeChecked(TestStepFields.ID)));
		}
	}

	private String testStepValue(TestStep value) {
		// Each part is formatted separately. Step data comes from an XRay Cloud template, while
		// action and expected result come from the generic step fields.
		String action = XRayCloudGraphQLUtil.getFormattedString(value.getAttribute(TestStepFields.ACTION));
		String data = XRayCloudGraphQLUtil
				.getFormattedString(value.getAttribute(XRayCloudFieldTemplates.TEST_STEP_DATA));
		String result = XRayCloudGraphQLUtil
				.getFormattedString(value.getAttribute(TestStepFields.EXPECTED_RESULT));
		// The quoted braces produce a literal object such as { action: ..., data: ..., result:
		// ...}.
		return MessageFormat.format("'{' action: {0}, data: {1}, result: {2}'}'", action, data, result);
	}

	private boolean isUnstructuredTest(ValueWithLabel testType) {
		// False when the type has no kind property, so such a test rejects any non-empty
		// definition or step edit.
		return testType.hasProperty("xray-cloud-test-type-kind")
				&& "Unstructured".equals(testType.getProperty("xray-cloud-test-type-kind"));
	}

	private boolean isGherkinTest(ValueWithLabel testType) {
		return testType.hasProperty("xray-cloud-test-type-kind")
				&& "Gherkin".equals(testType.getProperty("xray-cloud-test-type-kind"));
	}

	private boolean isStepsTest(ValueWithLabel testType) {
		return testType.hasProperty("xray-cloud-test-type-kind")
				&& "Steps".equals(testType.getProperty("xray-cloud-test-type-kind"));
	}
}
