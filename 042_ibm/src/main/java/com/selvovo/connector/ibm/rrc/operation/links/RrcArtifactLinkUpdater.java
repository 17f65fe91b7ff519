/*
 * Checks and resolves internal artifact links before the base updater adds or removes them on the
 * server. validateLink rejects any target outside the connected repository and, on servers where
 * RrcServerVersionUtil.isBelow70 is true, also confirms with a GET that the target exists. Target
 * URIs are built from the source artifact's own resource URI by swapping its resource id for the
 * encoded id of the link target. The link's identity comes from its stored link URI attribute.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.ListDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactLinkSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;

/**
 * Class that performs actual resource link add/remove using HTTP requests.
 */
public class RrcArtifactLinkUpdater extends RrcAbstractLinkUpdater<ArtifactLink> {

	public RrcArtifactLinkUpdater(RrcRestClient client, ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider) {
		// ArtifactLink.class tells the base updater which link type this instance handles.
		super(client, repository, repositoryStateProvider, ArtifactLink.class);
	}

	@Override
	protected ListDelta<ArtifactLink> getLinkDelta(Field<List<ArtifactLink>> field, ArtifactDelta delta) {
		// Unchecked cast: the delta's artifact-links entry for the field is treated as a list
		// delta of ArtifactLink.
		return (ListDelta<ArtifactLink>) delta.getArtifactLinksDelta(field);
	}

	@Override
	protected void validateLink(ArtifactLink artifactLink, Artifact sourceArtifact, Field<List<ArtifactLink>> field) {
		String targetUri = getTargetUri(artifactLink, sourceArtifact);
		// Artifact links must point into the connected repository; otherwise checkState throws
		// IllegalStateException with the field and target.
		Preconditions.checkState(isInternalLink(targetUri),
				"Expected internal links for field '%s' but got '%s'", field.logIdentity(), targetUri);

		// Only servers reported as below 7.0 pay for the extra existence GET per link.
		if (RrcServerVersionUtil.isBelow70(getRepositoryStateProvider())) {
			ensureLinkTargetIsValid(artifactLink, sourceArtifact, field, targetUri);
		}
	}

	private void ensureLinkTargetIsValid(ArtifactLink artifactLink, Artifact sourceArtifact,
			Field<List<ArtifactLink>> field, String targetUri) {
		try {
			// Operation.NoValue discards the response body, so the request only tests reachability
			// of the target.
			client().doGet(sourceArtifact, targetUri, Operation.NoValue.class);
		} catch (ArtifactNotFoundException ex) {
			// A missing target becomes LinkedArtifactNotFoundException carrying the link target
			// and the original cause; other failures from the GET propagate unchanged.
			throw new LinkedArtifactNotFoundException(
					artifactLink.getTarget(),
					MessageFormat
							.format("Could not save artifact link for field ''{0}''. Artifact ''{1}'' not found.",
									field.logIdentity(), targetUri), ex);
		}
	}

	/**
	 * Converts the target into a resource URI by replacing the resource id of the source entity's resource URI with
	 * the encoded id of the link target.
	 */
	@Override
	protected String getTargetUri(ArtifactLink artifactLink, Entity entity) {
		// Get URI of resources where links should be added
		String locationUri = getResourceUri(entity);

		// Replace the last resource segment of ResourceUri with target identifier
		String artifactId = OslcUtil.getResourceIdFromUri(locationUri);
		// The target id is URL-encoded before substitution, so ids with reserved characters stay
		// valid in the path.
		String targetId = OslcUrl.encode(artifactLink.getTarget().<String> getAttributeChecked(RrcFields.ID));
		// For example, source .../resources/ABC with target id XYZ gives .../resources/XYZ before
		// updateResourcePath adjusts the path.
		locationUri = locationUri.replace(artifactId, targetId);

		return client().updateResourcePath(locationUri);
	}

	@Override
	protected String getLinkUri(ArtifactLink link) {
		// The link URI attribute is stored as a java.net.URI and returned as its string form.
		return link.<URI> getAttributeChecked(RrcDefineArtifactLinkSchemaOperation.LINK_URI_FIELD).toString();
	}
}
