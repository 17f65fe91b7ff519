/*
 * Converts artifact links to and from RDF resources. Marshalling builds the absolute artifact URL
 * from the link target and the repository. Unmarshalling turns a URI inside the repository into a
 * link whose target handle carries only the ID taken from the URI's last path segment. Only the
 * two-argument constructor supplies the handle builder that unmarshalling needs.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

class RtcArtifactLinkConverter extends RtcAbstractLinkConverter<ArtifactLink> {
	/**
	 * Stays null when the one-argument constructor is used, which fits marshalling only.
	 */
	@Nullable
	private ArtifactHandleBuilder artifactHandleBuilder;

	RtcArtifactLinkConverter(ArtifactRepository repository) {
		super(repository);
	}

	RtcArtifactLinkConverter(ArtifactRepository repository, ArtifactHandleBuilder artifactHandleBuilder) {
		this(repository);
		this.artifactHandleBuilder = Preconditions.checkNotNull(artifactHandleBuilder);
	}

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, ArtifactLink artifactLink) {
		return ResourceFactory
				.createResource(RtcUrl.getAbsoluteArtifactUrl(artifactLink.getTarget(),
						Preconditions.checkNotNull(repository)));
	}

	@Nullable
	@Override
	protected ArtifactLink unmarshalRdfResource(Resource rdfResource, Field<?> field, Entity entity,
			ArtifactService artifactService) {

		// Fails with IllegalStateException if unmarshalling is tried without a handle builder.
		Preconditions.checkState(artifactHandleBuilder != null,
				"ArtifactHandleBuilder must not be null to unmarshal an ArtifactLink");

		final String uri = rdfResource.getURI();
		if (isInternalLink(uri)) {
			// A URI ending in /42 yields the ID 42; a URI with no slash yields the whole string,
			// because lastIndexOf returns -1.
			final String id = uri.substring(uri.lastIndexOf('/') + 1);
			ArtifactHandleBuilder targetHandleBuilder = Preconditions.checkNotNull(artifactHandleBuilder)
					.newEmptyBuilder();
			targetHandleBuilder.setAttribute(RtcFields.ID, id);
			return ArtifactLink.create(targetHandleBuilder.create());
		} else {
			// Links that point outside this repository are dropped as null instead of being
			// converted.
			return null;
		}
	}
}
