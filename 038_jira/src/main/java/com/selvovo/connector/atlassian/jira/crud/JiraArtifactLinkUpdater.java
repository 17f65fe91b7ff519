/*
 * Sends changes to an issue's multi-valued link fields to Jira. For each such changed field it
 * posts a Jira issue link for every added link, then deletes the Jira issue link behind every
 * removed one.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactLinkSchema;

import java.util.List;

public class JiraArtifactLinkUpdater {

	private final RestClient restClient;

	public JiraArtifactLinkUpdater(RestClient restClient) {
		this.restClient = restClient;
	}

	public void update(Long issueId, ArtifactDelta delta) {
		for (Field<?> field : delta.getChangedFields()) {
			// The multi-value and component-type check is what makes the unchecked cast below
			// hold.
			if (field.isMultiValue() && ArtifactLink.class.equals(field.getComponentType())) {
				@SuppressWarnings("unchecked")
				Field<List<ArtifactLink>> linksField = (Field<List<ArtifactLink>>) field;
				updateField(issueId, delta, linksField);
			}
		}
	}

	private void updateField(Long issueId, ArtifactDelta delta, Field<List<ArtifactLink>> field) {
		ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(field);
		for (ArtifactLink newLink : linksDelta.getNewValues()) {
			try {
				restClient.createPost("/issueLink").execute(Void.class, new JiraIssueLinkRequest(field, String.valueOf(issueId), newLink.getTarget()));
			} catch (ArtifactNotFoundException e) {
				// Rethrown as LinkedArtifactNotFoundException naming this link's target.
				throw new LinkedArtifactNotFoundException(newLink.getTarget(), "Linked artifact not found", e);
			}
		}
		for (ArtifactLink artifactLink : linksDelta.getRemovedValues()) {
			// Removal depends on each removed link carrying the Jira issue link id in its
			// attributes; its target is not used here.
			Long issueLinkId = artifactLink.getAttribute(JiraArtifactLinkSchema.ISSUE_LINK_ID);
			restClient.createDelete("/issueLink/{0}", issueLinkId).execute(Void.class);
		}
	}
}
