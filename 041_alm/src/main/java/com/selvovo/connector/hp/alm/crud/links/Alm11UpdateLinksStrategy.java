/*
 * Adds and removes defect links through the defect's own entity URL. Both operations first choose
 * the defect side with getDefectHandle. Adding posts an Alm11DefectLink with the defect as first
 * endpoint to that defect's defect-links collection. Deleting ignores the given existing link; it
 * queries that collection for the other endpoint to find the link id, then deletes by that id.
 */
package com.selvovo.connector.hp.alm.crud.links;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.Alm11DefectLink;
import com.selvovo.connector.hp.alm.model.Alm11DefectLinks;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.text.MessageFormat;

public class Alm11UpdateLinksStrategy extends AlmUpdateLinksHandlerStrategy {

	public Alm11UpdateLinksStrategy(RestClient client, Artifact artifact, String projectUrl) {
		super(client, artifact, projectUrl);
	}

	@Override
	public void postNewLink(ArtifactLink artifactLink) {
		Alm11DefectLink newAlm11Link = newDefectLink(artifactLink);
		ArtifactHandle handle = getDefectHandle(artifactLink);
		RestRequest request = client.createPost(AlmUrlBuilder.buildEntityUrl(handle) + "/defect-links");
		request.execute(Void.class, newAlm11Link);
	}

	private Alm11DefectLink newDefectLink(ArtifactLink artifactLink) {
		// The defect always goes first: a defect artifact comes before the target, and for any
		// other artifact the target is placed first.
		if (artifact.getAttributeChecked(ArtifactFields.TYPE).getId().equals("defect")) {
			return new Alm11DefectLink(artifact.toHandle(), artifactLink.getTarget());
		} else {
			return new Alm11DefectLink(artifactLink.getTarget(), artifact.toHandle());
		}
	}

	@Override
	public void deleteLink(AlmEntity existingLink, ArtifactLink artifactLink) {
		ArtifactHandle handle = getDefectHandle(artifactLink);
		// The existingLink argument is not used; the id comes from a fresh query against the
		// defect's links.
		String linkId = findLinkId(artifactLink, handle);
		client.createDelete(AlmUrlBuilder.buildEntityUrl(handle) + "/defect-links/{linkId}", linkId).execute(Void.class);
	}

	private String findLinkId(ArtifactLink artifactLink, ArtifactHandle handle) {
		// Get the id and type of the other item
		ArtifactHandle linkTarget = artifactLink.getTarget();
		// The target's id must be a Long for this cast and for the equals checks below.
		Long targetId = (Long) linkTarget.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
		String targetType = linkTarget.getAttributeChecked(AlmArtifactHandleSchema.TYPE).getId();

		AlmQueryString query = new AlmQueryString();
		query.addFilter("second-endpoint-id", targetId);
		query.addFilter("second-endpoint-type", targetType);
		RestRequest findLinkIdRequest = client.createGet(AlmUrlBuilder.buildEntityUrl(handle) + "/defect-links?query={query}", query.toString());
		Alm11DefectLinks links = findLinkIdRequest.execute(Alm11DefectLinks.class).getPayload();
		for (Alm11DefectLink link : links.getLinks()) {
			// A link matches when its second endpoint has the target's id and type, or when its
			// first endpoint id equals the target's id, whatever its type; the first match wins.
			boolean isSource = targetId.equals(link.getSecondEndpointId())
					&& targetType.equals(link.getSecondEndpointType());
			boolean isTarget = targetId.equals(link.getFirstEndpointId());

			if (!isSource && !isTarget) {
				continue;
			}

			return String.valueOf(link.getId());
		}
		// Thrown when the query returns no link that matches either way.
		throw new IllegalArgumentException(MessageFormat.format(
				"Could not determine unique link for {0}, found {1}", artifactLink, links.asEntities()));
	}
}
