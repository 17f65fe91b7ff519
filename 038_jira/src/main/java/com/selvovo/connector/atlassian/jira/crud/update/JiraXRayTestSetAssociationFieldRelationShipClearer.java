/*
 * Deletes Xray test set associations of a test in Jira when the test's test set link field loses
 * every link it had and gains none. clearLinks checks that condition, then resolves the test's
 * issue key and the key of each removed test set by GET requests, and sends one DELETE per removed
 * test set. The client is wrapped at construction with an entity request processor built from the
 * repository.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.text.MessageFormat;
import java.util.List;

public class JiraXRayTestSetAssociationFieldRelationShipClearer {

	/**
	 * {0} is the test set key and {1} the test key; both are issue keys, which fetchIssueKeyForId
	 * looks up from numeric IDs.
	 */
	private static final String DELETE_TEST_SET_RELATIONSHIP_TEMPLATE = "/rest/raven/1.0/api/testset/{0}/test/{1}";

	private final RestClient client;

	/**
	 * A null client fails checkNotNull; all later requests go through the processor created from
	 * the repository.
	 */
	JiraXRayTestSetAssociationFieldRelationShipClearer(RestClient client, ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
	}

	/**
	 * Removes the test set associations of a test, but only when all of its existing test sets were removed and none
	 * were added.
	 */
	public void clearLinks(ArtifactDelta delta) {
		if (!testSetAssociatedWithTestNeedsToBeCleared(delta)) {
			return;
		}
		// Once any one test set field qualifies, links are removed for every test set field in the
		// delta.
		delta.getChangedFields().stream().filter(this::isXRayTestSetsAssociatedWithTestField)
				.forEach(field -> removeLinks(delta, delta.getArtifactLinksDelta((Field<List<ArtifactLink>>) field)));
	}

	private boolean testSetAssociatedWithTestNeedsToBeCleared(ArtifactDelta delta) {
		return delta.getChangedFields().stream()
				.anyMatch(field -> isXRayTestSetsAssociatedWithTestField(field) && allExistingValuesRemoved(
						(Field<List<ArtifactLink>>) field, delta));
	}

	private boolean isXRayTestSetsAssociatedWithTestField(Field<?> field) {
		return JiraXRayFieldTemplates.TEST_SETS_ASSOCIATED_WITH_TEST.equals(field.getFieldTemplate());
	}

	private boolean allExistingValuesRemoved(Field<List<ArtifactLink>> field, ArtifactDelta artifactDelta) {
		@SuppressWarnings("unchecked")
		List<ArtifactLink> changedFieldOriginalValue = artifactDelta.getChangedFieldOriginalValue(field);
		// A null original value counts as zero existing links.
		final int currentNumberOfLinks = changedFieldOriginalValue != null ? changedFieldOriginalValue.size() : 0;
		final List<ArtifactLink> removedValues = artifactDelta.getArtifactLinksDelta(field).getRemovedValues();
		final List<ArtifactLink> newValues = artifactDelta.getArtifactLinksDelta(field).getNewValues();
		// Example: 3 original links, 3 removed, 0 new gives true; 2 of 3 removed gives false; 0
		// original and 0 removed gives false because nothing was removed.
		return removedValues.size() != 0 && currentNumberOfLinks == removedValues.size() && newValues.size() == 0;
	}

	private void removeLinks(ArtifactDelta delta, ArtifactLinksDelta artifactLinksDelta) {
		// The test's key is resolved once per field and reused for every DELETE.
		final String artifactKey = fetchIssueKeyForId(delta.toArtifact()
				.getAttributeChecked(JiraFieldTemplates.ISSUE_ID));

		artifactLinksDelta
				.getRemovedValues()
				.stream()
				.map(artifactLink -> artifactLink.getTarget().getAttribute(JiraFieldTemplates.ISSUE_ID))
				.forEach(id -> deleteLink(artifactKey, fetchIssueKeyForId(id)));
	}

	private void deleteLink(String testKey, String testSetKey) {
		// Argument order matters: the test set key fills {0} and the test key fills {1}.
		final String removeLinksUrl = UriUtil.replaceUriVariables(DELETE_TEST_SET_RELATIONSHIP_TEMPLATE, testSetKey,
				testKey);
		this.client.createDelete(removeLinksUrl).execute(Void.class);
	}

	private String fetchIssueKeyForId(String id) {
		// The query asks only for id and key, the only values needed here.
		final String issueKey = client
				.createGet("{#basepath}/issue/{id}?fields=id,key", id)
				.execute(JiraRetrieveIssueResponse.class)
				.getPayload().getKey();
		// A missing key throws NullPointerException with this message, which stops any deletions
		// not yet sent.
		return Preconditions.checkNotNull(issueKey,
				MessageFormat.format("Unable to retrieve issueKey for Jira issue ID {0}", id));
	}
}
