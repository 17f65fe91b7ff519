/*
 * Builds a read-only folder model from two REST responses for the same folder, the artifact
 * response and the properties response. Each value is read from a response header, preferring the
 * artifact response and falling back to the properties response. The component ID first looks at
 * the config component property of the parsed resource. Every value is computed once in the
 * constructor, and the getters only return it.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.options.RrcListComponentOptions;

import java.util.Date;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

public class RrcFolderModel extends RrcResourceModel {
	/**
	 * The created header may come in either of two formats. Parsing uses the English locale, so
	 * day and month names must be English.
	 */
	private static final Dates DATES_PARSER = Dates
			.newDatesBuilder()
			.withPatterns(
					new String[] { "EEE, dd MMM yyyy HH:mm:ss z",
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" })
			.withLocale(Locale.ENGLISH).create();

	/**
	 * Resource ID taken from the owning context URI, not the full URI.
	 */
	private final String projectId;
	@Nullable
	private final Date createdDate;
	private final Date lastModifiedDate;
	private final String eTag;
	private final String componentId;

	public RrcFolderModel(RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// The parent constructor runs first so that getResource is ready when extractComponentId
		// reads the component property.
		super(artifactResponse);
		this.projectId = extractProjectId(artifactResponse, propertiesResponse);
		this.createdDate = extractCreatedDate(artifactResponse,
				propertiesResponse);
		this.lastModifiedDate = extractLastModifiedDate(artifactResponse,
				propertiesResponse);
		this.eTag = extractETag(artifactResponse, propertiesResponse);
		this.componentId = extractComponentId(artifactResponse,
				propertiesResponse);
	}

	private String extractProjectId(RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// Guava's firstNonNull throws NullPointerException when both values are null, so at least
		// one response must carry X-Jazz-Owning-Context or construction fails.
		String projectUri = MoreObjects.firstNonNull(
				getOwningContextHeader(artifactResponse),
				getOwningContextHeader(propertiesResponse));
		return OslcUtil.getResourceIdFromUri(projectUri);
	}

	private @Nullable
	String getOwningContextHeader(
			RestResponse<OslcResource> restResponse) {
		return restResponse
				.getHeader("X-Jazz-Owning-Context");
	}

	private @Nullable
	Date extractCreatedDate(RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// Unlike the other headers, X-Jazz-Created may be absent from both responses; the created
		// date is then null instead of failing.
		final String dateHeader = getCreatedHeader(artifactResponse) != null ? getCreatedHeader(artifactResponse)
				: getCreatedHeader(propertiesResponse);
		if (dateHeader != null) {
			// The value may be in either of the two patterns accepted by DATES_PARSER.
			return DATES_PARSER.parse(dateHeader);
		}

		return null;
	}

	private @Nullable
	String getCreatedHeader(RestResponse<OslcResource> restResponse) {
		return restResponse
				.getHeader("X-Jazz-Created");
	}

	private Date extractLastModifiedDate(
			RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// X-Last-Modified-XSD is required on at least one response; if both lack it, firstNonNull
		// throws.
		final String dateHeader = MoreObjects.firstNonNull(
				getLastModifiedHeader(artifactResponse),
				getLastModifiedHeader(propertiesResponse));
		// The header is parsed as an XML Schema dateTime, and a malformed value makes
		// DatatypeConverter throw IllegalArgumentException.
		return DatatypeConverter.parseDateTime(dateHeader).getTime();
	}

	private @Nullable
	String getLastModifiedHeader(
			RestResponse<OslcResource> restResponse) {
		return restResponse
				.getHeader("X-Last-Modified-XSD");
	}

	private String extractComponentId(
			RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// A component named in the resource body takes priority over any X-Component header.
		RDFNode componentNode = getResource().getSinglePropertyValue(
				"http://open-services.net/ns/config#component");
		if (componentNode != null) {
			return OslcUtil.getResourceIdFromUri(componentNode.asResource()
					.getURI());
		} else {
			// Attempt to read the component from the response headers.
			final String componentHeader = getComponentHeader(artifactResponse) != null ? getComponentHeader(artifactResponse)
					: getComponentHeader(propertiesResponse);
			if (componentHeader != null) {
				return OslcUtil.getResourceIdFromUri(componentHeader);
			} else {
				// With no component in the body or either header, the not-applicable option ID is
				// stored instead of null.
				return RrcListComponentOptions.NOT_APPLICABLE.getId();
			}
		}
	}

	private @Nullable
	String getComponentHeader(
			RestResponse<OslcResource> restResponse) {
		return restResponse
				.getHeader("X-Component");
	}

	private String extractETag(RestResponse<OslcResource> artifactResponse,
			RestResponse<OslcResource> propertiesResponse) {
		// The ETag must be present on at least one response; if both lack it, firstNonNull throws.
		return MoreObjects.firstNonNull(getETagHeader(artifactResponse),
				getETagHeader(propertiesResponse));
	}

	private @Nullable
	String getETagHeader(
			RestResponse<OslcResource> restResponse) {
		return restResponse
				.getHeader("ETag");
	}

	@Override
	String getProjectId() {
		return projectId;
	}

	/**
	 * Null when neither response had an X-Jazz-Created header.
	 */
	@Nullable
	Date getCreatedDate() {
		return createdDate;
	}

	Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	@Override
	String getETag() {
		return this.eTag;
	}

	@Override
	String getComponentId() {
		return this.componentId;
	}
}
