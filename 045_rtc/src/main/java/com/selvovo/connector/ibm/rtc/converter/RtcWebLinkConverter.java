/*
 * Maps a web link to an RDF resource named by the link's location, and maps such a resource back
 * to a new link. Reading needs the WebLinkBuilderProvider passed to the two-argument constructor.
 * A resource without a URI, such as a blank node, reads as no link.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.WebLink;

import java.net.URI;
import java.util.List;

import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts web links: an RDF resource whose URI is the link's location (the RTC web link schema holds the location
 * only).
 */
class RtcWebLinkConverter extends RtcAbstractLinkConverter<WebLink> {

	/**
	 * Stays null when only the repository is given; the second constructor sets it once.
	 */
	@Nullable
	private WebLinkBuilderProvider webLinkBuilderProvider;

	/**
	 * Without a builder provider this converter can only marshal; unmarshalling fails its state check.
	 */
	RtcWebLinkConverter(ArtifactRepository repository) {
		super(repository);
	}

	RtcWebLinkConverter(ArtifactRepository repository, WebLinkBuilderProvider webLinkBuilderProvider) {
		// Chains to the one-argument constructor so the superclass gets the repository before the
		// provider is stored.
		this(repository);
		this.webLinkBuilderProvider = Preconditions.checkNotNull(webLinkBuilderProvider);
	}

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, WebLink webLink) {
		// A link without a location fails with a NullPointerException here, so no resource without
		// a URI is written.
		return ResourceFactory.createResource(Preconditions.checkNotNull(webLink.getLocation()).toString());
	}

	@SuppressWarnings("unchecked")
	@Nullable
	@Override
	protected WebLink unmarshalRdfResource(Resource rdfResource, Field<?> field, Entity entity,
			ArtifactService artifactService) {
		// This check comes before the URI test, so a converter without a provider fails even on a
		// blank node.
		Preconditions.checkState(webLinkBuilderProvider != null,
				"WebLinkBuilderProvider must not be null to unmarshal a WebLink");
		String uri = rdfResource.getURI();
		// Jena's getURI returns null for a blank node, and such a node yields no link.
		if (uri == null) {
			return null;
		}
		// The provider takes a list-typed field, so the field is cast unchecked. URI.create throws
		// IllegalArgumentException when the resource's URI is malformed.
		return Preconditions.checkNotNull(webLinkBuilderProvider).newWebLinkBuilder((Field<List<WebLink>>) field)
				.setLocation(URI.create(uri)).create();
	}
}
