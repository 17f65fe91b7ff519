/*
 * Shared base for RTC link converters: it holds the repository whose normalized location decides
 * whether a link URI points into that repository, and it rejects RDF literals because links are
 * expected only as resources.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;

import org.apache.jena.rdf.model.Literal;
import org.eclipse.jdt.annotation.Nullable;

abstract class RtcAbstractLinkConverter<T> extends OslcFieldValueConverter<T> {

	final ArtifactRepository repository;

	RtcAbstractLinkConverter(ArtifactRepository repository) {
		this.repository = Preconditions.checkNotNull(repository);
	}

	/**
	 * A plain prefix test on the ASCII form of the location, so a URI under another host or path
	 * returns false.
	 */
	protected boolean isInternalLink(final String uri) {
		return uri.startsWith(repository.getNormalizedLocation().toASCIIString());
	}

	@Nullable
	@Override
	protected T unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity entity,
			ArtifactService artifactService) {
		throw new UnsupportedOperationException("RTC does not represent links with RDF literals");
	}

}
