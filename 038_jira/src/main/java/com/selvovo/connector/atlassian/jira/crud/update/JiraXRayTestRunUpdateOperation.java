/*
 * Sends an Xray test run update to Jira: each changed field of the delta is converted to a string
 * and stored in one request, which is PUT to the test run addressed by the artifact's issue ID.
 * After that PUT, if the comment field was among the changes and its new value is null or empty, a
 * second PUT to a separate comment endpoint clears it. The JiraIsXRayTestRun condition decides
 * when this operation is used.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestRunRequest;
import com.selvovo.connector.atlassian.jira.rest.JiraXRayResponseProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.util.Set;

import javax.inject.Inject;

/**
 * Update Xray Test Runs
 */
@ConditionalOperation(JiraIsXRayTestRun.class)
public class JiraXRayTestRunUpdateOperation extends UpdateArtifactOperation {

	/**
	 * Used for both PUTs, each time wrapped with a new JiraXRayResponseProcessor.
	 */
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	/**
	 * {0} is replaced by the artifact's Jira issue ID.
	 */
	private static final String UPDATE_TEMPLATE = "/rest/raven/2.0/api/testrun/{0}";
	/**
	 * Comment endpoint on the 1.0 API, addressed by the same issue ID as the main update.
	 */
	private String UPDATE_COMMENT_URL = "/rest/raven/1.0/api/testrun/{0}/comment";

	@Override
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		// The artifact holds the values after the change; it supplies the ID and the new comment
		// value checked later.
		Artifact artifact = artifactDelta.toArtifact();

		final Set<Field<?>> changedFields = artifactDelta.getChangedFields();
		// Only the changed fields go into the request, so fields left untouched are not sent.
		JiraXRayUpdateTestRunRequest jiraXRayUpdateTestRunRequest = buildJiraXRayUpdateTestRunRequest(artifactDelta,
				changedFields);

		String updateTestRunUrl = UriUtil.replaceUriVariables(UPDATE_TEMPLATE,
				artifact.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));

		client.with(new JiraXRayResponseProcessor()).doPut(updateTestRunUrl, JiraXRayTestRun.class,
				jiraXRayUpdateTestRunRequest);

		/**
		 * A changed TestRun comment that is now empty is cleared through a separate call
		 */
		if (commentFieldIsCleared(artifactDelta, artifact)) {
			updateCommentFieldToEmpty(artifact);
		}
	}

	private JiraXRayUpdateTestRunRequest buildJiraXRayUpdateTestRunRequest(ArtifactDelta artifactDelta,
			final Set<Field<?>> changedFields) {
		JiraXRayUpdateTestRunRequest jiraXRayUpdateTestRunRequest = new JiraXRayUpdateTestRunRequest();
		// The conversion is bound to the delta, so each value is read in model form before being
		// sent.
		ToModelValueConversion toModelValueConversion = this.conversions.forEntity(artifactDelta);
		for (Field<?> field : changedFields) {
			String fieldId = field.getIdentity();
			@SuppressWarnings({ "unused", "unchecked" })
			String value = toModelValueConversion.convertValueOf((Field<? super String>) field).to(String.class);
			// Keeps setAttributes from ever receiving null: a field whose new value is null is
			// sent as "".
			if (value == null) {
				value = "";
			}
			jiraXRayUpdateTestRunRequest.setAttributes(fieldId, value);
		}
		return jiraXRayUpdateTestRunRequest;
	}

	/**
	 * Sends a PUT with no body argument to the comment endpoint of the same test run.
	 */
	private void updateCommentFieldToEmpty(Artifact artifact) {
		String updateCommentUrl = UriUtil.replaceUriVariables(UPDATE_COMMENT_URL,
				artifact.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));
		client.with(new JiraXRayResponseProcessor()).createPut(updateCommentUrl).execute(Void.class);
	}

	/**
	 * True only if both hold: the comment template is among the changed fields, and the new
	 * comment is null or empty. Example: "flaky" changed to "" gives true; "" changed to "retry"
	 * gives false; an empty comment that did not change gives false.
	 */
	private boolean commentFieldIsCleared(ArtifactDelta artifactDelta, Artifact artifact) {
		return artifactDelta.getChangedFields().stream()
				.anyMatch(field -> JiraXRayFieldTemplates.XRAY_TEST_RUN_COMMENT_FIELD.equals(field.getFieldTemplate()))
				&& Strings.isNullOrEmpty(artifact.getAttribute(JiraXRayFieldTemplates.XRAY_TEST_RUN_COMMENT_FIELD));
	}

}
