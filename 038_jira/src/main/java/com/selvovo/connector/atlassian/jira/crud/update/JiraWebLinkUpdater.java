package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.atlassian.jira.model.JiraRemoteLink;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

/**
 * Applies a web links delta to the remote links. New links are posted, and removed links
 * are deleted by their id.
 */
class JiraWebLinkUpdater {
	private final RestClient client;

	JiraWebLinkUpdater(RestClient client, ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory requestProcessorFactory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = requestProcessorFactory.createRequestProcessorForEntities(artifactRepository);
		// Fails fast on a null client. All requests go through the entity request processor built
		// for this repository.
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
	}

	public void update(ArtifactDelta artifactDelta, ToModelValueConversion conversion) {
		Artifact artifact = artifactDelta.toArtifact();
		Field<List<WebLink>> webLinksField = artifact.getSchema().getField(JiraFieldTemplates.WEB_LINKS);
		// A schema without a web links field sends nothing.
		if (webLinksField == null) {
			return;
		}
		WebLinksDelta delta = artifactDelta.getWebLinksDelta(webLinksField);
		// Sends one POST per new link. All additions are sent before any removal.
		conversion.convert(webLinksField, delta.getNewValues()).toListOf(JiraRemoteLink.class)
				.forEach(link -> client.createPost("{#basepath}/issue/{#id}/remotelink").execute(Void.class, link));
		conversion.convert(webLinksField, delta.getRemovedValues()).toListOf(JiraRemoteLink.class)
				.forEach(link -> client.createDelete("{#basepath}/issue/{#id}/remotelink/{id}", link.getId())
						.execute(Void.class));
	}
}
