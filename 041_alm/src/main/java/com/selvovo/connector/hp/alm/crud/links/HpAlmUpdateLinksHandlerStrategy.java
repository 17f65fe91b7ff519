/*
 * Carries out the server calls that create and delete links for one artifact under a project URL.
 * postNewLink builds a link body whose endpoint order depends on the artifact's type and posts it.
 * deleteLink removes an existing link entity by its id.
 */
package com.selvovo.connector.hp.alm.crud.links;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmNewDefectLink;

public class HpAlmUpdateLinksHandlerStrategy {
	protected final RestClient client;
	protected final Artifact artifact;
	protected final String projectUrl;

	public HpAlmUpdateLinksHandlerStrategy(RestClient client, Artifact artifact, String projectUrl) {
		this.client = client;
		this.artifact = artifact;
		this.projectUrl = projectUrl;
	}

	// Issues a POST to the defect-links resource to create a new link
	public void postNewLink(ArtifactLink link) {
		HpAlmNewDefectLink newAlmLink = newDefectLink(link);
		RestRequest request = client.createPost(projectUrl + "/defect-links");
		request.execute(Void.class, newAlmLink);
	}

	private HpAlmNewDefectLink newDefectLink(ArtifactLink artifactLink) {
		// The artifact goes first only when its type id is defect; otherwise the link target goes
		// first and the artifact second.
		if (artifact.getAttributeChecked(ArtifactFields.TYPE).getId().equals("defect")) {
			return new HpAlmNewDefectLink(artifact.toHandle(), artifactLink.getTarget());
		} else {
			return new HpAlmNewDefectLink(artifactLink.getTarget(), artifact.toHandle());
		}
	}

	// Issues a DELETE to the defect-links resource to delete a link
	public void deleteLink(HpAlmEntity existingLink) {
		String linkId = existingLink.getFieldValue("id");
		// The link's id field fills the {linkId} placeholder in the DELETE path.
		client.createDelete(projectUrl + "/defect-links/{linkId}", linkId).execute(Void.class);
	}
}
