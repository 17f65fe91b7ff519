/*
 * Syncs the test steps of an Xray test with Jira. update acts only when the TEST_STEPS field
 * changed: it resolves the test's issue key, fetches the existing step list, then POSTs new steps,
 * PUTs changed ones and DELETEs removed ones, in that order. Steps are turned into maps by the
 * ToModelValueConversion and wrapped in JiraXRayUpdateTestStepRequest. The client is wrapped at
 * construction with an entity request processor built from the repository.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.TestStepsDelta;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestStepsResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestStepRequest;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestStepResponse;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JiraXRayTestStepUpdater {
	/**
	 * Wrapped with the entity request processor, so every call below goes through it.
	 */
	private final RestClient client;

	/**
	 * Turns TestStep values into lists of maps for the request bodies.
	 */
	private final ToModelValueConversion conversion;

	/**
	 * Also serves as the GET path for the step list in checkTestStepsAvailable.
	 */
	private static final String CREATE_TEST_STEP_URL_TEMPLATE = "/rest/raven/2.0/api/test/{0}/steps";
	/**
	 * {0} is the test's issue key and {1} the step ID.
	 */
	private static final String UPDATE_TEST_STEP_URL_TEMPLATE = "/rest/raven/2.0/api/test/{0}/steps/{1}";
	/**
	 * Same path as the update template; only the HTTP method differs, DELETE instead of PUT.
	 */
	private static final String DELETE_TEST_STEP_URL_TEMPLATE = "/rest/raven/2.0/api/test/{0}/steps/{1}";

	/**
	 * A null client fails checkNotNull; the conversion is stored as given.
	 */
	JiraXRayTestStepUpdater(RestClient client, ToModelValueConversion conversion,
			ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
		this.conversion = conversion;
	}

	public void update(ArtifactDelta delta) {
		if (containsXRayTestStepsField(delta)) {
			// The step URLs need the issue key, so the numeric ISSUE_ID is first resolved through
			// a GET.
			final String artifactKey = fetchIssueKeyForId(delta.toArtifact().getAttributeChecked(
					JiraFieldTemplates.ISSUE_ID));
			final TestStepsDelta testStepsDelta = delta.getTestStepsDelta();
			// fetch the existing steps of the test before creating, updating or deleting any
			checkTestStepsAvailable(artifactKey);
			// Creates run first, then updates, then deletes; each group finishes before the next
			// starts.
			createNewTestSteps(artifactKey, testStepsDelta.getNewValues());
			updateExistingTestSteps(artifactKey, testStepsDelta.getChangedValues());
			deleteTestSteps(artifactKey, testStepsDelta.getRemovedValues());
		}
	}

	/**
	 * The parameter holds the numeric issue ID; a null key in the response throws
	 * NullPointerException with this message.
	 */
	private String fetchIssueKeyForId(String key) {
		return Preconditions.checkNotNull(client
				.createGet("{#basepath}/issue/{id}?fields=id,key", key)
				.execute(JiraRetrieveIssueResponse.class)
				.getPayload()
				.getKey(), MessageFormat
				.format("Was unable to retrieve the Jira Issue key: {0} while attempting to update TestSteps", key));
	}

	private void checkTestStepsAvailable(String artifactKey) {
		// Listing steps and creating a step share one path, so the create template is reused for
		// the GET.
		String fetchStepsUrl = CREATE_TEST_STEP_URL_TEMPLATE;
		String url = UriUtil.replaceUriVariables(fetchStepsUrl, artifactKey);
		JiraXRayTestStepsResponse jiraXRayTestSteps = this.client.doGet(url, JiraXRayTestStepsResponse.class);
		jiraXRayTestSteps.getJiraXRayTestSteps();
	}

	private boolean containsXRayTestStepsField(ArtifactDelta delta) {
		return delta.getChangedFields().stream()
				.anyMatch(changedField -> TestManagementFields.TEST_STEPS.equals(changedField.getFieldTemplate()));
	}

	/**
	 * All new steps are converted in one call, and each resulting map becomes one POST; two new
	 * steps mean two POSTs.
	 */
	private void createNewTestSteps(String artifactKey, List<TestStep> newValues) {
		this.conversion.convert(TestManagementFields.TEST_STEPS, newValues)
				.toListOfMap(String.class, Object.class)
				.forEach(
						newTestStep -> createNewTestStep(artifactKey, new JiraXRayUpdateTestStepRequest(newTestStep)));
	}

	private void updateExistingTestSteps(String artifactKey, List<TestStep> changedValues) {
		changedValues.forEach(testStepToBeUpdated -> updateExistingTestStep(artifactKey, testStepToBeUpdated));
	}

	private void deleteTestSteps(String artifactKey, List<TestStep> removedValues) {
		removedValues.forEach(testStepToBeRemoved -> deleteExistingTestSteps(artifactKey, testStepToBeRemoved));
	}

	private void createNewTestStep(String artifactKey, JiraXRayUpdateTestStepRequest createTestStepRequest) {
		final String createTestStepsUrl = UriUtil.replaceUriVariables(CREATE_TEST_STEP_URL_TEMPLATE, artifactKey);
		this.client.doPost(createTestStepsUrl, JiraXRayUpdateTestStepResponse.class, createTestStepRequest);
	}

	/**
	 * Converts a single step by wrapping it in a one-item list and taking the first map; the step
	 * must carry an ID, or getAttributeChecked fails.
	 */
	private void updateExistingTestStep(String artifactKey, TestStep testStepToBeUpdated) {
		List<Map<String, Object>> values = this.conversion
				.convert(TestManagementFields.TEST_STEPS, Collections.singletonList(testStepToBeUpdated))
				.toListOfMap(String.class, Object.class);
		// Relies on the conversion returning at least one map for the one step passed in.
		JiraXRayUpdateTestStepRequest jiraXRayUpdateTestStepRequest = new JiraXRayUpdateTestStepRequest(values.get(0));
		final String createTestStepsUrl = UriUtil.replaceUriVariables(UPDATE_TEST_STEP_URL_TEMPLATE,
				artifactKey, testStepToBeUpdated.getAttributeChecked(TestStepFields.ID));
		this.client.doPut(createTestStepsUrl, JiraXRayUpdateTestStepResponse.class, jiraXRayUpdateTestStepRequest);
	}

	/**
	 * Only the ID of the removed step is used, to build the DELETE URL.
	 */
	private void deleteExistingTestSteps(String artifactKey, TestStep updateTestStepRequest) {
		final String createTestStepsUrl = UriUtil.replaceUriVariables(DELETE_TEST_STEP_URL_TEMPLATE, artifactKey,
				updateTestStepRequest.getAttributeChecked(TestStepFields.ID));
		this.client.createDelete(createTestStepsUrl).execute(Void.class);
	}
}
