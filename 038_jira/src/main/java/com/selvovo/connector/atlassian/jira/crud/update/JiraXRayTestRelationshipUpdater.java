/*
 * Keeps Xray test executions in step with a test issue's list of linked test executions. When that
 * field changed and exists in the schema, the original and updated link lists are compared as
 * sets. For each added or removed link, a POST goes to that test execution's Xray endpoint,
 * carrying the test's issue key in the add or remove list. The keys of both the test and the
 * execution are looked up by id with a GET on the issue, so each changed link costs two GETs and
 * one POST. Additions are sent before removals.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayUpdateTestExecutionToTestRelationshipRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

public class JiraXRayTestRelationshipUpdater {
	/**
	 * {testExecKey} is filled by position with the test execution's issue key.
	 */
	private static final String UPDATE_URL_TEMPLATE = "/rest/raven/1.0/api/testexec/{testExecKey}/test";
	private RestClient client;

	public JiraXRayTestRelationshipUpdater(RestClient client) {
		this.client = client;
	}

	public void update(final ArtifactDelta delta) {
		boolean shouldChange = delta.getChangedFields().stream().anyMatch(changedField -> {
			return JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST.equals(changedField.getFieldTemplate());
		});

		// update the Test->TestExecution relationship
		Artifact artifact = delta.toArtifact();
		Field<List<ArtifactLink>> field = artifact.getSchema().getField(JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST);
		// The field must also be present in the schema, because the original value is read through
		// it.
		if (shouldChange && field != null) {
			// figure out if relationships were added/removed
			List<ArtifactLink> originalLinks = Preconditions.checkNotNull(delta.getChangedFieldOriginalValue(field));
			List<ArtifactLink> updatedLinks = artifact.getAttributeChecked(JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST);

			getLinksToBeAdded(originalLinks, updatedLinks).forEach(artifactLink -> addTestToTestExecutionRelationship(artifact, artifactLink));
			getLinksToBeRemoved(originalLinks, updatedLinks).forEach(artifactLink -> removeTestToTestExecutionRelationship(artifact, artifactLink));
		}
	}

	@VisibleForTesting
	protected HashSet<ArtifactLink> getLinksToBeAdded(List<ArtifactLink> originalLinks, List<ArtifactLink> updatedLinks) {
		// Example: original [E1, E2] and updated [E2, E3] give {E3} to add and {E1} to remove.
		// Duplicates collapse, and requests follow HashSet iteration order.
		HashSet<ArtifactLink> newState = new HashSet<>(updatedLinks);
		newState.removeAll(new HashSet<>(originalLinks));
		return newState;
	}

	@VisibleForTesting
	protected HashSet<ArtifactLink> getLinksToBeRemoved(List<ArtifactLink> originalLinks, List<ArtifactLink> updatedLinks) {
		HashSet<ArtifactLink> oldState = new HashSet<>(originalLinks);
		oldState.removeAll(new HashSet<>(updatedLinks));
		return oldState;
	}

	private void addTestToTestExecutionRelationship(Artifact artifact, ArtifactLink link) {
		String testExecutionIssueKey = fetchIssueKeyForLink(link);
		String uri = UriUtil.replaceUriVariables(UPDATE_URL_TEMPLATE, testExecutionIssueKey);
		JiraXRayUpdateTestExecutionToTestRelationshipRequest payload = new JiraXRayUpdateTestExecutionToTestRelationshipRequest();
		// The test's key is looked up from its own issue id on each call, and it goes into the add
		// list.
		String artifactKey = fetchIssueKeyForId(artifact.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));
		payload.addKeysToBeAdded(artifactKey);
		client.doPost(uri, Object.class, payload);
	}

	private void removeTestToTestExecutionRelationship(Artifact artifact, ArtifactLink link) {
		String testExecutionIssueKey = fetchIssueKeyForLink(link);
		String uri = UriUtil.replaceUriVariables(UPDATE_URL_TEMPLATE, testExecutionIssueKey);
		JiraXRayUpdateTestExecutionToTestRelationshipRequest jiraXRayUpdateTestExecutionToTestRelationshipRequest = new JiraXRayUpdateTestExecutionToTestRelationshipRequest();
		String artifactKey = fetchIssueKeyForId(artifact.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));
		// The same endpoint as for adding is used, with the test's key placed in the remove list
		// instead.
		jiraXRayUpdateTestExecutionToTestRelationshipRequest.addKeysToBeRemoved(artifactKey);
		client.doPost(uri, Object.class, jiraXRayUpdateTestExecutionToTestRelationshipRequest);
	}

	private String fetchIssueKeyForLink(ArtifactLink link) {
		// The link's target handle must carry an issue id, which is resolved to that execution's
		// key.
		return fetchIssueKeyForId(link.getTarget().getAttributeChecked(JiraFieldTemplates.ISSUE_ID));
	}

	private String fetchIssueKeyForId(String id) {
		// Only id and key are requested. A missing key fails checkNotNull with a message that
		// names the id.
		String issueKey = client.createGet("{#basepath}/issue/{id}?fields=id,key", id).execute(JiraRetrieveIssueResponse.class).getPayload()
				.getKey();
		return Preconditions.checkNotNull(issueKey, MessageFormat.format("Unable to retrieve issueKey for Jira issue ID {0}", id));
	}

}
