/*
 * Base for the version-specific defect-link strategies, holding the REST client, the artifact
 * being updated and the project URL that subclasses build their requests from. Subclasses supply
 * postNewLink and deleteLink, and may use getDefectHandle to find the defect side of a link.
 */
package com.selvovo.connector.hp.alm.crud.links;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.hp.alm.model.AlmEntity;

public abstract class AlmUpdateLinksHandlerStrategy {

	protected final RestClient client;
	protected final Artifact artifact;
	protected final String projectUrl;

	/**
	 * Arguments are stored without null checks, so a null only fails when a subclass first uses
	 * it.
	 */
	public AlmUpdateLinksHandlerStrategy(RestClient client, Artifact artifact, String projectUrl) {
		this.client = client;
		this.artifact = artifact;
		this.projectUrl = projectUrl;
	}

	public abstract void postNewLink(ArtifactLink artifactLink);

	public abstract void deleteLink(AlmEntity existingLink, ArtifactLink artifactLink);

	/**
	 * Gets the artifactHandle for the defect from the perspective of the given artifactLink
	 */
	protected ArtifactHandle getDefectHandle(ArtifactLink artifactLink) {
		// Only the artifact's type is checked; when it is not a defect, the link target is
		// returned as the defect without checking its type.
		if (artifact.getAttributeChecked(ArtifactFields.TYPE).getId().equals("defect")) {
			return artifact.toHandle();
		} else {
			return artifactLink.getTarget();
		}
	}
}
