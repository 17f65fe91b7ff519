/*
 * Builds and checks the request body for creating a Zephyr test execution, in either a cloud or an
 * on-premise form. createTestExecutionPayload converts the project, parent issue, version,
 * assignee and cycle from the delta and resolves the project key to an id through the client. It
 * picks the request class by the forCloud flag. The result is logged at debug level, and then the
 * cycle and issue ids are validated with the validator for the same target, so a payload that
 * fails validation is never returned.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.JiraIssueIdValidator;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCreateExecutionRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateExecutionRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCreateExecutionRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the payload for creation of an execution request. Will throw an exception if the payload is not valid.
 *
 */
public class JiraTestExecutionPayloadCreator {
	private static final Logger LOGGER = LoggerFactory.getLogger(JiraTestExecutionPayloadCreator.class);
	private final RestClient client;
	private final Conversions conversions;

	/**
	 * Package-private constructor; both arguments are kept for the instance's lifetime and reused
	 * on every call.
	 */
	JiraTestExecutionPayloadCreator(final RestClient client, final Conversions conversions) {
		this.client = client;
		this.conversions = conversions;
	}

	public ZephyrCreateExecutionRequest createTestExecutionPayload(ArtifactDelta artifactDelta, boolean forCloud) {
		final ZephyrCreateExecutionRequest payload = createPayload(artifactDelta, forCloud);
		LOGGER.debug("Request created: {}", payload);

		// Validation runs after logging, so a rejected payload still shows up in the debug log.
		validateExecutionPayload(payload, forCloud);

		return payload;
	}

	private ZephyrCreateExecutionRequest createPayload(ArtifactDelta artifactDelta, boolean forCloud) {
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);

		// Only the project key is required to be non-null; the parent, version, assignee and cycle
		// may convert to null and are passed on as they are.
		String projectKey = Preconditions.checkNotNull(conversion.convertValueOf(ArtifactFields.PROJECT).to(String.class));
		// One REST lookup per payload turns the project key into the project id that both request
		// classes receive.
		String projectId = ZephyrHelper.getProjectId(projectKey, client);
		String parentIssueId = conversion.convertValueOf(ArtifactFields.PARENT_ARTIFACT).to(String.class);
		Long version = conversion.convertValueOf(JiraFieldTemplates.VERSION).to(Long.class);
		String assigneeId = conversion.convertValueOf(ArtifactFields.ASSIGNEE).to(String.class);
		String cycleId = conversion.convertValueOf(ZephyrFieldTemplates.CYCLE).to(String.class);

		// Both branches take the same five arguments in the same order; only the request class
		// differs.
		return forCloud ? new ZephyrCloudCreateExecutionRequest(projectId, parentIssueId, version, cycleId, assigneeId)
				: new ZephyrOnPremiseCreateExecutionRequest(projectId, parentIssueId, version, cycleId, assigneeId);
	}

	private void validateExecutionPayload(ZephyrCreateExecutionRequest payload, boolean forCloud) {
		// The validator is chosen by the same forCloud flag that picked the payload class, so
		// cloud payloads are checked with cloud rules.
		JiraIssueIdValidator validator = new JiraHandleStrategy().getIssueIdValidator(forCloud);
		// The cycle id goes through the same linked-issue-id check as the issue id.
		validator.validateLinkedIssueId(payload.getCycleId());
		validator.validateLinkedIssueId(payload.getIssueId());
	}
}
