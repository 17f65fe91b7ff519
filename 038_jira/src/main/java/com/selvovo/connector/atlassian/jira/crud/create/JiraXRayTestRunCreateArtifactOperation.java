/*
 * Creates an Xray test run, which exists as the pairing of one test with one test execution. It
 * resolves both linked issues to their keys through the Jira issue endpoint. Unless a system
 * property turns the check off, it rejects the create when a run for that pair is already listed.
 * It then adds the test to the execution and lists the execution's runs again to find the new
 * run's id for the handle. The same listing and matching code serves both the duplicate check and
 * the id lookup, so the second listing must follow the POST for the id to be found.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestExecutionToTestRelationshipRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsXRayTestRun.class)
public class JiraXRayTestRunCreateArtifactOperation extends CreateArtifactOperation {

	/**
	 * Setting this system property to true skips the duplicate-run check, so the create goes ahead
	 * even when a run for the pair already exists.
	 */
	public static final String disableCreateErrorSystemPropertyKey =
			"com.selvovo.connector.atlassian.jira.xray.test.run.disable.create.error";

	@Inject
	private RestClient client;

	/**
	 * {0} takes the test execution key, and the POST adds tests to that execution.
	 */
	private static final String CREATE_NEW_TEST_RUN_TEMPLATE = "/rest/raven/1.0/api/testexec/{0}/test";
	/**
	 * Lists the runs of one test execution. Both the duplicate check and the id lookup filter this
	 * list by test key and execution key.
	 */
	private static final String RETRIEVE_TEST_RUNS_TEMPLATE = "/rest/raven/2.0/api/testruns?testExecKey={0}";

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		String testIssueId = getTestIssueId(artifact);
		String testExecutionIssueId = getTestExecutionIssueId(artifact);
		// Runs before the POST, so a duplicate fails with a ValidationException before anything is
		// changed remotely.
		checkIfTestRunAlreadyExists(artifact, testIssueId, testExecutionIssueId);
		createTestRun(testIssueId, testExecutionIssueId);

		// The POST response is not used for the id, so the run is found by listing the execution
		// afterwards.
		String testRunId = getTestRunId(testIssueId, testExecutionIssueId);
		return new JiraHandleStrategy().createHandle(testRunId, artifact, newHandleBuilder());
	}

	private String getTestIssueId(Artifact artifact) {
		// The link target carries the Jira issue id, and the issue endpoint turns it into the key
		// that run listings report.
		ArtifactLink testKey = artifact.getAttributeChecked(JiraXRayFieldTemplates.TEST_RUN_TEST_KEY);
		return Preconditions
				.checkNotNull(getIssueDetails(testKey.getTarget().getAttributeChecked(JiraFieldTemplates.ISSUE_ID))
						.getKey());
	}

	private String getTestExecutionIssueId(Artifact artifact) {
		ArtifactLink testExecKey = artifact
				.getAttributeChecked(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY);
		return Preconditions
				.checkNotNull(getIssueDetails(testExecKey.getTarget().getAttributeChecked(JiraFieldTemplates.ISSUE_ID))
						.getKey());
	}

	private void checkIfTestRunAlreadyExists(Artifact artifact, String testKey, String testExecKey) {
		if (createWarningIsDisabled()) {
			return;
		}

		String getTestRunsUri = UriUtil.replaceUriVariables(RETRIEVE_TEST_RUNS_TEMPLATE, testExecKey);
		JiraXRayTestRun[] jiraXRayTestRuns = client.doGet(getTestRunsUri, JiraXRayTestRun[].class);
		String testRunId = getTestRunIdFromTestRuns(jiraXRayTestRuns, testKey, testExecKey);
		if (testRunId != null) {
			ValidationStatus status = new ValidationStatus();
			Schema schema = artifact.getSchema();
			// The error is attached to both link fields, so either one can be shown as the cause.
			status.addError(
					MessageFormat.format(
							"Test run with id {0} already exists for Test Case {1} executed in Test Execution {2}",
							testRunId, testKey, testExecKey),
					schema.getFieldChecked(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY),
					schema.getFieldChecked(JiraXRayFieldTemplates.TEST_RUN_TEST_KEY));
			throw new ValidationException(status);
		}
	}

	private void createTestRun(String testIssueId, String testExecutionIssueId) {
		JiraXRayUpdateTestExecutionToTestRelationshipRequest payload = new JiraXRayUpdateTestExecutionToTestRelationshipRequest();
		payload.addKeysToBeAdded(testIssueId);
		String uri = UriUtil.replaceUriVariables(CREATE_NEW_TEST_RUN_TEMPLATE, testExecutionIssueId);
		// The response body is read as a plain list and then discarded.
		client.doPost(uri, ArrayList.class, payload);
	}

	private String getTestRunId(String testIssueId, String testExecutionIssueId) {
		String getTestRunsUri = UriUtil.replaceUriVariables(RETRIEVE_TEST_RUNS_TEMPLATE, testExecutionIssueId);
		JiraXRayTestRun[] jiraXRayTestRuns = client.doGet(getTestRunsUri, JiraXRayTestRun[].class);
		// If the new run is missing from the listing, checkNotNull throws a NullPointerException.
		return Preconditions
				.checkNotNull(getTestRunIdFromTestRuns(jiraXRayTestRuns, testIssueId, testExecutionIssueId));
	}

	private Boolean createWarningIsDisabled() {
		String property = System.getProperty(disableCreateErrorSystemPropertyKey);
		// Only the value true, in any letter case, disables the check. An unset property or any
		// other value leaves it on.
		return property != null && Boolean.valueOf(property);
	}

	@Nullable
	private String getTestRunIdFromTestRuns(JiraXRayTestRun[] response, String testKey, String testExecutionKey) {
		// If several runs match, the first one in the listing is used, and null means none match.
		return Arrays.stream(response)
				.filter(testRun -> testRunMatchingKeys(testRun, testKey, testExecutionKey))
				.map(testRun -> testRun.getId().toString())
				.findFirst()
				.orElse(null);
	}

	private boolean testRunMatchingKeys(JiraXRayTestRun testRun, String testKey, String testExecutionKey) {
		// Keys are compared exactly, so a run with a null key never matches.
		return testKey.equals(testRun.getTestKey()) && testExecutionKey.equals(testRun.getTestExecKey());
	}

	protected JiraRetrieveIssueResponse getIssueDetails(String id) {
		try {
			// Requests only the id and key fields, and callers read only the key.
			return client.createGet("{#basepath}/issue/{id}?fields=id,key", id)
					.execute(JiraRetrieveIssueResponse.class).getPayload();
		} catch (ArtifactNotFoundException e) {
			// A missing issue is reported as a linked-artifact failure that names the id, so the
			// error points at the link rather than at the run being created.
			throw new LinkedArtifactNotFoundException("Linked artifact with id " + id + " not found", e);
		}
	}
}
