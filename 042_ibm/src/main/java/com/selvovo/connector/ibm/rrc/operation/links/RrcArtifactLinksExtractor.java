/*
 * Turns the links read from a resource into ArtifactLink values for one link field. A link is kept
 * only when its target lies in the connected repository, its direction matches the field, and a
 * GET of the target shows a supported artifact format. Each kept link gets a handle with the
 * requirement type, the id from the target URI, and the source artifact's configuration, plus the
 * link's own URI.
 */
package com.selvovo.connector.ibm.rrc.operation.links;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactLinkSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcLink;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.net.URI;
import java.util.List;

/**
 * Extract Artifact links from an OSLC Document.
 */
public class RrcArtifactLinksExtractor extends RrcAbstractLinksExtractor<ArtifactLink> {

	/**
	 * Used only to fetch each candidate target resource for the format check.
	 */
	private final RrcRestClient client;

	public RrcArtifactLinksExtractor(ArtifactRepository repository, RrcArtifactLinkFactory artifactLinkFactory,
			String resourceUri, RrcRestClient client) {
		super(repository, artifactLinkFactory, ArtifactLink.class, resourceUri);
		this.client = client;
	}

	@Override
	protected List<ArtifactLink> extractLinksForField(ArtifactWorkingCopy targetArtifact, Field<List<ArtifactLink>> linkField,
			List<RrcLink> linksToConvert) {
		// A null working copy fails fast with IllegalStateException before any builder or request
		// is made.
		Preconditions.checkState(targetArtifact != null, "An artifact must be provided from which to read artifact links.");
		String sourceUri = getResourceUri(targetArtifact);
		// One builder per field; each link starts from newEmptyBuilder so attributes never leak
		// between links.
		ArtifactLinkBuilder artifactLinkBuilder = artifactLinkFactory.createArtifactLinkBuilder(targetArtifact, linkField);
		List<ArtifactLink> artifactLinks = Lists.newArrayList();
		for (RrcLink rrcLink : linksToConvert) {
			String targetUri = getTargetUri(rrcLink, sourceUri);
			// The && order matters: the network check in isTargetValidRequirement runs only for
			// links that already passed the cheaper internal and direction checks.
			if (isInternalLink(targetUri) && doesLinkDirectionMatchField(rrcLink, sourceUri, linkField)
					&& isTargetValidRequirement(targetUri, targetArtifact)) {
				artifactLinks.add(createArtifactLink(rrcLink, targetUri, artifactLinkBuilder, targetArtifact));
			}
		}
		return artifactLinks;
	}
	
	private boolean isTargetValidRequirement(String targetUri, ArtifactWorkingCopy targetArtifact) {
		// One GET per candidate link, performed in the context of the source artifact.
		OslcResource linkedResource = client.doGet(targetArtifact, targetUri, OslcResource.class).getPayload();
		try {
			ArtifactFormatValue artifactFormatValueOfResource = ArtifactFormatValue.forResource(linkedResource);
			// A null format counts as unsupported, so the link is dropped rather than failing.
			return artifactFormatValueOfResource != null && artifactFormatValueOfResource.isSupportedInArtifact();
		} catch (IllegalStateException e) {
			// Resources without an artifact format are skipped, other failures are rethrown
			if (ArtifactFormatValue.isNoArtifactFormatFoundException(e)) {
				// A target with no artifact format at all is skipped instead of aborting the whole
				// extraction.
				return false;
			} else {
				// Any other IllegalStateException is rethrown, so genuine errors are not mistaken
				// for unsupported targets.
				throw e;
			}
		}
	}

	private ArtifactLink createArtifactLink(RrcLink link, String targetUri, ArtifactLinkBuilder artifactLinkBuilder,
			ArtifactWorkingCopy targetArtifact) {
		// URI.create throws IllegalArgumentException if the stored link URI string is malformed.
		return artifactLinkBuilder.newEmptyBuilder()
				.target(createHandle(targetUri, targetArtifact))
				.setAttribute(RrcDefineArtifactLinkSchemaOperation.LINK_URI_FIELD, URI.create(link.getLinkUri()))
				.create();
	}

	private ArtifactHandle createHandle(String targetUri, ArtifactWorkingCopy targetArtifact) {
		// The handle is created from the target URI
		ArtifactHandleBuilder linkHandleBuilder = artifactLinkFactory.createHandleBuilder().newEmptyBuilder();
		// Every handle gets the requirement type, since only targets with a supported artifact
		// format reach this point.
		linkHandleBuilder.setAttribute(RrcFields.TYPE, RrcTypes.getRequirementType());
		// The handle id is the resource id parsed from the target URI.
		linkHandleBuilder.setAttribute(RrcFields.ID, OslcUtil.getResourceIdFromUri(targetUri));
		// The configuration of the source artifact is copied to the handle
		linkHandleBuilder.setAttribute(RrcFieldTemplates.CONFIGURATION,
				targetArtifact.<ValueWithLabel> getAttributeChecked(RrcFieldTemplates.CONFIGURATION));
		return linkHandleBuilder.create();
	}

}
