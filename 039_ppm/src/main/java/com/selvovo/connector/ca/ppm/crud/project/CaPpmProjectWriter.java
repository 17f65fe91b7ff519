/*
 * Writes a project to CA PPM through the XOG interface. writeProject turns the delta into an
 * artifact and converts it into stock single-value fields keyed by QName plus custom field values.
 * It wraps the resulting project in a NIKU data bus request and sends that through the shared XOG
 * executor, which expects a project write response. The create, update and transition operations
 * all use this writer.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectNikuDataBusProject;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteProjectResponse;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Writing support for Project objects via the XOG interface.
 */
class CaPpmProjectWriter {

	private final SoapClient soapClient;
	private final ArtifactService service;
	private final AuthenticationStateProvider authState;
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmProjectWriter(SoapClient soapClient, ArtifactService service, AuthenticationStateProvider authState,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.service = service;
		this.authState = authState;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * The converter works on an Artifact, so the delta is turned into one first.
	 */
	void writeProject(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		CaPpmWriteProjectNikuDataBusProject project = convert(artifact);
		CaPpmWriteProjectRequest request = wrapInNikuDataBus(project);

		CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteProjectResponse.class);
	}

	private CaPpmWriteProjectNikuDataBusProject convert(Artifact artifact) {
		// A new converter is built for each write from the service and the options provider this
		// writer holds.
		CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);

		Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);

		List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);

		return new CaPpmWriteProjectNikuDataBusProject(stockFields, customFields);
	}

	/**
	 * The project goes inside a data bus, which the request then wraps.
	 */
	private CaPpmWriteProjectRequest wrapInNikuDataBus(CaPpmWriteProjectNikuDataBusProject project) {
		return new CaPpmWriteProjectRequest(new CaPpmWriteProjectNikuDataBus(project));
	}
}
