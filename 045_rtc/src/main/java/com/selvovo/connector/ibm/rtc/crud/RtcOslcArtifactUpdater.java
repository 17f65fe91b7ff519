/*
 * Writes an artifact's changed fields back to the server with OSLC PUT requests. The constructor
 * keeps only the changed fields that OSLC can update. update then sends one PUT with the new
 * values, built on the original artifact plus the fields that must always be sent. It follows this
 * with one PUT per artifact link field that is now empty, each selecting just that property with
 * an empty body. Every PUT sends the ETag returned by the one before it, starting from the
 * artifact's own ETag, so the calls must run in this order.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcArtifactMarshaller;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.converter.RtcArtifactMarshaller;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.jena.util.SplitIRI;

class RtcOslcArtifactUpdater {

	private final RestClient client;
	private final ArtifactService service;
	private final RepositoryStateProvider stateProvider;

	private final Artifact artifact;
	private final String resourceUri;
	private final Set<Field<?>> changedFields;

	RtcOslcArtifactUpdater(RestClient client, ArtifactService service, RepositoryStateProvider stateProvider,
			Artifact artifact, Set<Field<?>> changedFields) {
		this.client = client;
		this.service = service;
		this.stateProvider = stateProvider;
		this.artifact = artifact;
		// Only fields passing IS_OLSC_UPDATEABLE are kept, so neither the value PUT nor the
		// clearing PUTs touch any other changed field.
		this.changedFields = getFieldsToWrite(changedFields);
		this.resourceUri = RtcUrl.getArtifactUrl(artifact);
	}

	/**
	 * Keeps only the changed fields that can be updated through OSLC.
	 */
	private static Set<Field<?>> getFieldsToWrite(Set<Field<?>> changedFields) {
		return FluentIterable.from(changedFields).filter(RtcFields.IS_OLSC_UPDATEABLE).toSet();
	}

	void update() {
		// The ETag returned by the first PUT feeds the clearing requests; the artifact's stored
		// ETag would no longer match after that first write.
		String eTag = updateOslcFields();
		updateOslcClearedArtifactLinks(eTag);
	}

	/**
	 * Updates the item with the changed fields using OSLC.
	 * 
	 * Returns the etag of the updated artifact.
	 */
	private String updateOslcFields() {
		Artifact original = service.retrieveArtifact(artifact.toHandle());
		// The body starts from the server's current artifact, with only the INCLUDE_WHEN_UNCHANGED
		// fields marshalled. The changed fields from the local artifact are then written over it.
		OslcResource oslcResource = marshallToOslcResource(original, includeNecessaryUnchangedFields(original));
		marshallIntoExistingOslcResource(oslcResource, changedFields);
		// The If-Match ETag comes from the local artifact rather than the freshly retrieved
		// original, so the PUT applies only if the server has not changed since the caller read
		// the artifact.
		String eTag = RtcETag.fromEntityChecked(artifact);
		return doOslcRequest(resourceUri, eTag, oslcResource);
	}

	private Set<Field<?>> includeNecessaryUnchangedFields(Artifact original) {
		return FluentIterable.from(original.getSchema().getFields()).filter(RtcFields.INCLUDE_WHEN_UNCHANGED).toSet();
	}

	/**
	 * One-by-one, clears the changed artifact link fields that are now empty using OSLC.
	 */
	private void updateOslcClearedArtifactLinks(String currentETag) {
		Set<Field<?>> fieldsToClear = getClearedArtifactLinkFields(artifact, changedFields);
		// One skeleton body with no field values is reused for every clearing PUT; each request
		// URI names the property to clear.
		OslcResource oslcResource = marshallToSkeletonOslcResource();
		String eTag = currentETag;
		// Each request uses the ETag from the previous response. With no fields to clear, no
		// request is sent.
		for (String requestUri : buildRequestUris(fieldsToClear)) {
			eTag = doOslcRequest(requestUri, eTag, oslcResource);
		}
	}

	private static Set<Field<?>> getClearedArtifactLinkFields(Artifact artifact, Set<Field<?>> changedFields) {
		// A field is cleared only if it is among the changed fields, holds ArtifactLink values,
		// and is empty on the artifact.
		return FieldIterable.from(changedFields)
				.filter(FieldPredicates.and(FieldPredicates.ofType(ArtifactLink.class),
						FieldPredicates.emptyAttributes(artifact)))
				.toSet();
	}

	/**
	 * Do an OSLC PUT request with the given uri and eTag using the given oslc resource as the body. Returns the
	 * resulting etag of the item.
	 */
	private String doOslcRequest(String requestUri, String eTag, OslcResource oslcResource) {
		RestRequest request = constructRequest(requestUri, eTag);
		return RtcETag.fromRestResponseChecked(request.execute(Void.class, oslcResource));
	}

	/**
	 * Marshalls an OslcResource of the artifact without any field values, used as the body of the PUT requests that
	 * clear properties.
	 */
	private OslcResource marshallToSkeletonOslcResource() {
		return marshallToOslcResource(artifact, ImmutableSet.of());
	}

	private OslcResource marshallToOslcResource(Artifact original, Set<Field<?>> fieldsToUpdate) {
		OslcArtifactMarshaller marshaller = getMarshaller(original, fieldsToUpdate);
		return marshaller.marshal(original);
	}

	private void marshallIntoExistingOslcResource(OslcResource resource, Set<Field<?>> fieldsToUpdate) {
		OslcArtifactMarshaller marshaller = getMarshaller(artifact, fieldsToUpdate);
		marshaller.marshalIntoExisting(artifact, resource);
	}

	private OslcArtifactMarshaller getMarshaller(Artifact original, Set<Field<?>> fieldsToUpdate) {
		ValueWithLabel artifactType = original.getAttributeChecked(RtcFields.TYPE);
		// The type's OSLC resource URI is read from a property of the TYPE value and handed to the
		// marshaller.
		String typeUri = artifactType.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		return new RtcArtifactMarshaller(fieldsToUpdate, typeUri, stateProvider, client, service);
	}

	private List<String> buildRequestUris(Set<Field<?>> fieldsToClear) {
		return fieldsToClear.stream().map(this::buildRequestUri).collect(Collectors.toList());
	}

	/**
	 * Builds a PUT uri that selects the property of the given field that needs to be cleared.
	 */
	private String buildRequestUri(Field<?> field) {
		String propertyUri = OslcUtil.getFullPropertyUri(field);

		// SplitIRI splits the property URI; for example ".../cm/1.0/foo" gives namespace
		// ".../cm/1.0/" and local name "foo". The namespace is bound to a fixed prefix, and the
		// property is named as that prefix followed by ":foo".
		String namespace = "tasktop=<" + SplitIRI.namespace(propertyUri) + ">";
		String localName = "tasktop:" + SplitIRI.localname(propertyUri);

		return UriUtil.replaceUriVariables("{baseUrl:unencoded}?oslc.prefix={namespace}&oslc.properties={localName}",
				resourceUri, namespace, localName);
	}

	private RestRequest constructRequest(String url, String eTag) {
		RestRequest request = client.createPut(url);
		request.httpHeader("If-Match", eTag);
		return request;
	}

}
