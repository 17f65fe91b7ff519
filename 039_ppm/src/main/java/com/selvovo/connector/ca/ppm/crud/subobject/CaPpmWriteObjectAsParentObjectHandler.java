/*
 * Builds and sends one SOAP write request that nests a sub-object artifact inside its parent
 * object's data bus, together with the parent's required stock field values. The entry point
 * write(artifact, parent, schema) asks the subclass for a bus builder and seeds it with those
 * stock values read from the parent record. It adds the sub-object with fields converted from the
 * artifact, then passes the built bus to the private write. That method asks the subclass to wrap
 * the bus in a request body and for the matching response type. Subclasses supply the builder,
 * request, response type and parent type, and these four must agree with each other.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteGenericObjectNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmSchemaPredicates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Class for writing a sub-object to CA PPM by nesting it in its parent object in a XOG
 * <WriteObject> request.
 */
abstract class CaPpmWriteObjectAsParentObjectHandler {
	private final ArtifactService service;
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmWriteObjectAsParentObjectHandler(ArtifactService service, SoapClient soapClient,
			AuthenticationStateProvider authState, ArtifactOptionsProvider optionsProvider) {
		this.service = service;
		this.soapClient = soapClient;
		this.authState = authState;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * The suppression covers the wildcard-typed builder and the cast of its built result.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final void write(final Artifact subObjectArtifact, CaPpmGenericObjectRecord parentObject,
			Schema parentObjectSchema) {
		/* Build the data bus holding the sub-object */
		CaPpmWriteGenericObjectNikuDataBusBuilder<?> busBuilder = newBusBuilder().requiredFields(
				getRequiredStockXogFields(parentObject, parentObjectSchema));
		// The sub-object is keyed by its own artifact type id, and the parent type comes from the
		// subclass.
		busBuilder.addSubObject(getObjectTypeId(subObjectArtifact), parentObjectType())
				.fields(subObjectArtifact, new CaPpmArtifactConverter(service, optionsProvider));

		// newWriteObjectRequest receives whatever bus the subclass's own builder produced, so the
		// two overrides must agree on the concrete bus type.
		write((CaPpmNikuDataBus) busBuilder.forWriteSubObjects());
	}

	abstract CaPpmWriteGenericObjectNikuDataBusBuilder<?> newBusBuilder();

	abstract SoapBody newWriteObjectRequest(CaPpmNikuDataBus dataBus);

	abstract Class<? extends SoapBody> responseType();

	abstract ValueWithLabel parentObjectType();

	/**
	 * Reads the id of the artifact's type attribute, which becomes the sub-object type in the bus.
	 */
	private String getObjectTypeId(Entity artifact) {
		return artifact.getAttributeChecked(ArtifactFields.TYPE).getId();
	}

	private void write(CaPpmNikuDataBus dataBus) {
		SoapBody writeRequest = newWriteObjectRequest(dataBus);
		SoapRequest call = soapClient.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		// The response is read as the subclass's response type, and its body is not used further
		// here.
		call.execute(responseType(), writeRequest).getBody();
	}

	private Map<QName, String> getRequiredStockXogFields(CaPpmGenericObjectRecord parentObject,
			Schema parentObjectSchema) {
		final Map<QName, String> stockFieldValues = new HashMap<QName, String>();
		// Only schema fields that pass all three predicates are kept: those that have an XOG id,
		// are required and are stock.
		final List<Field<?>> requiredStockFields = FluentIterable.from(parentObjectSchema.getFields())
				.filter(CaPpmSchemaPredicates.hasXogId()).filter(CaPpmSchemaPredicates.isRequired())
				.filter(CaPpmSchemaPredicates.isStock()).toList();

		for (Field<?> field : requiredStockFields) {
			String fieldName = getFieldName(field);
			String fieldValue = parentObject.getFieldValue(fieldName);
			// Fields the parent record holds no value for are left out of the map rather than sent
			// as null.
			if (fieldValue != null) {
				String xogId = CaPpmArtifactFields.getXogId(field);
				// For example, if the parent holds "P1" under the field's NSQL id, the map gains
				// an entry from a namespace-free QName of the XOG id to "P1".
				stockFieldValues.put(new QName(xogId), fieldValue);
			}
		}

		return stockFieldValues;
	}

	/**
	 * This is the hook that chooses which name is used to read a parent value from the record. By
	 * default it is the field's NSQL id, and subclasses may override it.
	 */
	protected String getFieldName(Field<?> field) {
		return CaPpmArtifactFields.getNsqlId(field);
	}
}
