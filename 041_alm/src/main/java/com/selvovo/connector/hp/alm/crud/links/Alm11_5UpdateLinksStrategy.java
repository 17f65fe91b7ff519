/*
 * Adds and removes defect links through the project-wide defect-links collection rather than a
 * defect's own URL. A new link is posted with the defect as its first endpoint, using the same
 * ordering rule as the other strategy. Deletion uses the id already held by the existing link
 * entity, so it needs no lookup query.
 */
package com.selvovo.connector.hp.alm.crud.links;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmNewDefectLink;

public class Alm11_5UpdateLinksStrategy extends AlmUpdateLinksHandlerStrategy {

	public Alm11_5UpdateLinksStrategy(RestClient client, Artifact artifact, String projectUrl) {
		super(client, artifact, projectUrl);
	}

	@Override
	public void postNewLink(ArtifactLink link) {
		AlmNewDefectLink newAlmLink = newDefectLink(link);

		RestRequest request = client.createPost(projectUrl + "/defect-links");
		request.execute(Void.class, newAlmLink);
	}

	private AlmNewDefectLink newDefectLink(ArtifactLink artifactLink) {
		// If the artifact is a defect it comes first; otherwise the link target is placed first.
		if (artifact.getAttributeChecked(ArtifactFields.TYPE).getId().equals("defect")) {
			return new AlmNewDefectLink(artifact.toHandle(), artifactLink.getTarget());
		} else {
			return new AlmNewDefectLink(artifactLink.getTarget(), artifact.toHandle());
		}
	}

	@Override
	public void deleteLink(AlmEntity existingLink, ArtifactLink artifactLink) {
		// The existing link must carry an "id" field, since it alone decides which link is
		// deleted.
		String linkId = existingLink.getFieldValue("id");
		client.createDelete(projectUrl + "/defect-links/{linkId}", linkId).execute(
				(Void.class));
	}
}
