/*
 * Writes a resource to the remote system by turning an artifact delta into a XOG write request.
 * writeResource builds an artifact from the delta and converts it into stock single-value fields,
 * custom fields and the formatted ID. It then wraps the result in a NikuDataBus request and sends
 * it through the shared XOG executor. Both the create and the update resource operations call it,
 * so both send the same kind of payload.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.resource.CaPpmWriteResourceNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.resource.CaPpmWriteResourceNikuDataBusResource;
import com.selvovo.connector.ca.ppm.model.xog.resource.CaPpmWriteResourceRequest;
import com.selvovo.connector.ca.ppm.model.xog.resource.CaPpmWriteResourceResponse;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class CaPpmResourceWriter {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmResourceWriter(SoapClient soapClient, AuthenticationStateProvider authState, ArtifactService service,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
		this.optionsProvider = optionsProvider;
	}

	void writeResource(ArtifactDelta delta) {
		// The whole artifact built from the delta is converted, not only the changed fields.
		final Artifact artifact = delta.toArtifact();
		final CaPpmWriteResourceNikuDataBusResource resource = convert(artifact);
		final CaPpmWriteResourceRequest request = wrapInNikuDataBus(resource);
		// The reply is read as CaPpmWriteResourceResponse, and nothing from it is returned to the
		// caller.
		CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteResourceResponse.class);
	}

	/**
	 * Uses a new converter on each call. Stock fields are keyed by XML qualified name, while
	 * custom fields become a list of custom column values.
	 */
	private CaPpmWriteResourceNikuDataBusResource convert(Artifact artifact) {
		final CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
		final Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
		final List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
		// The formatted ID must be a String attribute; any other type fails with
		// ClassCastException.
		return new CaPpmWriteResourceNikuDataBusResource(stockFields, customFields,
				artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID));
	}

	/**
	 * The request carries exactly one resource, wrapped in a data bus object.
	 */
	private CaPpmWriteResourceRequest wrapInNikuDataBus(CaPpmWriteResourceNikuDataBusResource resource) {
		final CaPpmWriteResourceNikuDataBus resources = new CaPpmWriteResourceNikuDataBus(resource);
		return new CaPpmWriteResourceRequest(resources);
	}
}
