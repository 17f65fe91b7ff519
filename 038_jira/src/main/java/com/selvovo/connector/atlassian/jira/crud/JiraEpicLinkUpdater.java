/*
 * Moves an issue into or out of a Jira epic when its epic-link field changes. The new link is read
 * from the artifact view of the delta: with no link the issue key goes to the greenhopper epic
 * removal endpoint, otherwise the epic artifact is fetched for its key and the issue is added to
 * that epic. Both calls are PUTs whose issueKeys list holds just this issue.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStaticFieldMap;

import java.util.HashMap;
import java.util.Map;

public class JiraEpicLinkUpdater {
	private final ArtifactService artifactService;
	private final RestClient restClient;
	private final ArtifactRepository repository;

	public JiraEpicLinkUpdater(ArtifactRepository repository, ArtifactService artifactService, RestClient restClient) {
		// Every dependency is required; a null throws NullPointerException at construction.
		this.repository = Preconditions.checkNotNull(repository);
		this.artifactService = Preconditions.checkNotNull(artifactService);
		this.restClient = Preconditions.checkNotNull(restClient);
	}

	public void update(ArtifactDelta delta) {
		for (Field<?> field : delta.getChangedFields()) {
			if (JiraStaticFieldMap.isEpicLink(field)) {
				@SuppressWarnings("unchecked")
				Field<ArtifactLink> epicLinkField = (Field<ArtifactLink>) field;
				updateEpicLinkField(delta, epicLinkField);
				// Only the first epic-link field among the changes is handled.
				break;
			}
		}
	}

	private void updateEpicLinkField(ArtifactDelta delta, Field<ArtifactLink> epicLinkField) {
		Artifact artifact = delta.toArtifact();
		// A null value, whether cleared or never set, leads to removal from any epic.
		ArtifactLink epicLink = (ArtifactLink) artifact.getAttribute(epicLinkField);
		if (epicLink == null) {
			removeEpicLink(restClient, (String) artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID));
		} else {
			updateEpicLink((String) artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID), epicLink);
		}
	}

	private void updateEpicLink(String issueKey, ArtifactLink link) {
		Artifact targetArtifact;
		try {
			// The epic is fetched only for its formatted id, which the add endpoint takes in its
			// path.
			targetArtifact = artifactService.retrieveArtifact(link.getTarget());

			Map<String, Object> values = new HashMap<>();
			values.put("issueKeys", ImmutableList.of(issueKey));

			// Prefixing the repository location gives a full URL to the greenhopper endpoints, not
			// a relative path like the other calls.
			String url = repository.getLocation()
					+ UriUtil.replacePathSegments("/rest/greenhopper/1.0/epics/{0}/add",
							targetArtifact.getAttributeChecked(ArtifactFields.FORMATTED_ID));
			restClient.createPut(url).execute(Void.class, values);

		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(link.getTarget(), "Epic artifact not found", e);
		}
	}

	private void removeEpicLink(RestClient restClient, String issueKey) {
		Map<String, Object> values = new HashMap<>();
		values.put("issueKeys", ImmutableList.of(issueKey));

		restClient.createPut(repository.getLocation() + "/rest/greenhopper/1.0/epics/remove").execute(Void.class,
				values);
	}

}
