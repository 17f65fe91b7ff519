/*
 * Turns an artifact delta into an incident write request and sends it through the XOG request
 * executor. A converter maps the artifact's stock single-value fields and custom fields into the
 * incident element. That element is then wrapped in a data-bus request before the write. Both the
 * create and update operations use this writer.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentNikuDataBusIncident;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentRequest;
import com.selvovo.connector.ca.ppm.model.xog.incident.CaPpmWriteIncidentResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class CaPpmIncidentWriter {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;

	/**
	 * The service comes before the authentication state here, unlike the field order, so callers
	 * must pass the arguments in this order.
	 */
	CaPpmIncidentWriter(SoapClient soapClient, ArtifactService service, AuthenticationStateProvider authState,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
		this.optionsProvider = optionsProvider;
	}

	void writeIncident(ArtifactDelta delta) {
		// Works on the artifact from toArtifact(), not on the delta's own change list.
		CaPpmWriteIncidentNikuDataBusIncident incident = convert(delta.toArtifact());
		CaPpmWriteIncidentRequest request = wrapInNikuDataBus(incident);
		CaPpmXogRequestExecutor.write(soapClient, authState, request,
				CaPpmWriteIncidentResponse.class);
	}

	private CaPpmWriteIncidentNikuDataBusIncident convert(Artifact artifact) {
		CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
		Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
		List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
		// The third list is always passed empty here, so the request carries only stock and custom
		// field values.
		return new CaPpmWriteIncidentNikuDataBusIncident(stockFields, customFields, Collections.emptyList());
	}

	private CaPpmWriteIncidentRequest wrapInNikuDataBus(CaPpmWriteIncidentNikuDataBusIncident incident) {
		return new CaPpmWriteIncidentRequest(new CaPpmWriteIncidentNikuDataBus(incident));
	}
}
