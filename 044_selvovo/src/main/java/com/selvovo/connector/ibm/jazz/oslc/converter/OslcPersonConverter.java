/*
 * Converts people between RDF resource URIs and PersonHandle values. Reading takes the id from the
 * resource URI, decodes it, returns null for ids that isUnassigned flags, and, when the handle
 * schema has a display-name field, fetches the person resource through the RestClient to read its
 * foaf:name. Writing needs the baseUserPath given at construction: the handle's id is encoded and
 * appended to that path, and the resulting URI is fetched first so that an unknown id fails with a
 * ValidationException before a resource node is returned. Literal nodes are rejected.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPersonResource;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OslcPersonConverter extends OslcFieldValueConverter<PersonHandle> {

	/**
	 * The client is used for every person lookup, on both read and write. baseUserPath may be
	 * null, and in that case only reading works.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(OslcPersonConverter.class);
	private final RestClient client;
	private final @Nullable
	String baseUserPath;

	public OslcPersonConverter(RestClient client) {
		// Builds a read-only converter, since marshalling a person fails its state check without a
		// base path.
		this(client, null);
	}

	public OslcPersonConverter(RestClient client, @Nullable String baseUserPath) {
		this.client = Preconditions.checkNotNull(client);
		this.baseUserPath = baseUserPath;
	}

	@Override
	public @Nullable
	PersonHandle unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context,
			ArtifactService service)  {
		// People are expected only as resource nodes, so a literal is an error here rather than an
		// unsupported operation.
		throw new ConnectorException("Expect to convert RDF Resource to PersonHandle, not RDF Literal");
	}

	@Override
	public @Nullable
	PersonHandle unmarshalRdfResource(@Nullable Resource rdfResource, Field<?> field, Entity context,
			ArtifactService service)  {
		if (rdfResource == null) {
			return null;
		}
		// A resource without a URI fails here with NullPointerException.
		String userUri = Preconditions.checkNotNull(rdfResource.getURI());
		// The last part of the URI is the person id, and it is decoded so that escaped characters
		// match the stored id.
		String id = OslcUrl.decode(OslcUtil.getResourceIdFromUri(userUri));

		// Checked before any request is made, so unassigned ids cost no server call.
		if (isUnassigned(id, service.getRepository())) {
			return null;
		}

		PersonHandleBuilder builder = service.newPersonHandleBuilder();
		builder.id(id);
		// display name is optional.
		if (builder.getSchema().hasField(StandardFields.PERSON_DISPLAY_NAME)) {
			// This costs one GET per person read; if the lookup fails, the id is used as the name.
			builder.displayName(getName(userUri, id));
		}
		return builder.create();
	}

	/**
	 * Hook returning false here; an override returning true makes unmarshalRdfResource yield null
	 * for that id.
	 */
	protected boolean isUnassigned(String id, ArtifactRepository repository) {
		return false;
	}

	private String getName(String userUri, String id) {
		try {
			String name = retrieveName(userUri);
			// A person with no name on the server gets the decoded id as display name.
			return name == null ? id : name;
		} catch (ArtifactNotFoundException e) {
			LOGGER.warn(MessageFormat.format("User ''{0}'' not found", userUri), e);
			// The not-found path returns the id taken from the URI without decoding, while the
			// missing-name path above uses the decoded id.
			return OslcUtil.getResourceIdFromUri(userUri);
		}
	}

	private @Nullable
	String retrieveName(String userUri) {

		OslcPersonResource oslcPersonResource = getPersonResource(userUri);
		// A person resource may lack foaf:name, in which case null is returned and a warning is
		// logged.
		RDFNode rdfNode = oslcPersonResource.getSinglePropertyValue("http://xmlns.com/foaf/0.1/name");
		if (rdfNode != null) {
			return rdfNode.asLiteral().getString();
		} else {
			LOGGER.warn("Could not find display name of '{}' on server", userUri);
			return null;
		}

	}

	/**
	 * Protected so that it can be overridden; both name lookup and write validation fetch through
	 * it.
	 */
	protected OslcPersonResource getPersonResource(String userUri) {
		return client.doGet(userUri, OslcPersonResource.class);
	}

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, PersonHandle personHandle) {
		// Fails with IllegalStateException when the converter was built with the one-argument
		// constructor.
		Preconditions.checkState(baseUserPath != null,
				"Marshalling a PersonHandle object requires a non-null baseUserPath");
		// Validation runs before the node is built, so each marshal issues one GET, and an unknown
		// id throws ValidationException instead of producing a URI.
		validatePersonHandle(field, personHandle);
		return ResourceFactory.createResource(getPersonUri(personHandle));
	}

	protected String getPersonUri(PersonHandle personHandle) {
		// A base path P and id "a b" give "P/a%20b".
		return Preconditions.checkNotNull(baseUserPath) + "/" + encodeValue(personHandle.getAttributeChecked(PersonFields.ID));
	}

	protected void validatePersonHandle(Field<?> field, PersonHandle personHandle) {
		try {
			// The fetched resource is discarded, because only whether the GET succeeds matters
			// here.
			getPersonResource(getPersonUri(personHandle));
		} catch (ArtifactNotFoundException e) {
			ValidationStatus status = new ValidationStatus();
			String personId = personHandle.getAttributeChecked(PersonFields.ID);
			status.addError(MessageFormat.format("Id ''{0}'' is not a valid person id", personId), e, field);
			throw new ValidationException(status);
		}
	}

	private String encodeValue(String value) {
		try {
			// The value is passed as a URI query so that the URI constructor escapes characters
			// that are illegal in a query, such as a space becoming %20; characters that are legal
			// there, like '/', '&' or '=', stay as they are.
			return new URI(null, null, null, value, null).getRawQuery();
		} catch (URISyntaxException e) {
			throw new ConnectorException(MessageFormat.format("Unable to encode query string ''{0}''", value), e);
		}
	}

}
