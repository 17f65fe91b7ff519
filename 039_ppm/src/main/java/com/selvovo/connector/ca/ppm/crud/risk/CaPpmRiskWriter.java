/*
 * Writes a risk back as a XOG request. The delta becomes a full artifact, which is converted into
 * stock single-value fields, custom fields and a project reference. These are wrapped in a
 * NikuDataBus request and sent through CaPpmXogRequestExecutor. The project reference is either
 * read straight from the artifact or looked up, via a project fetch, from the project template's
 * internal ID.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.risk.CaPpmWriteRiskNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.risk.CaPpmWriteRiskNikuDataBusRisk;
import com.selvovo.connector.ca.ppm.model.xog.risk.CaPpmWriteRiskRequest;
import com.selvovo.connector.ca.ppm.model.xog.risk.CaPpmWriteRiskResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

class CaPpmRiskWriter {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;

	CaPpmRiskWriter(SoapClient soapClient, AuthenticationStateProvider authState, ArtifactService service,
			ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
		this.optionsProvider = optionsProvider;
	}

	void writeRisk(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		CaPpmWriteRiskNikuDataBusRisk risk = convert(artifact);
		CaPpmWriteRiskRequest request = wrapInNikuDataBus(risk);
		CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteRiskResource.class);
	}

	private CaPpmWriteRiskNikuDataBusRisk convert(Artifact artifact) {
		// A new converter is built on each call; stock fields come back keyed by XML qualified
		// name, and custom fields as a list of column values.
		CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
		Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
		List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
		return new CaPpmWriteRiskNikuDataBusRisk(stockFields, customFields,
				getProjectInfo(artifact));
	}

	/**
	 * A risk that already exists uses its project code attribute as is. For a new one the project's
	 * internal ID is derived from PROJECT_TEMPLATE, and the project is fetched to get its external ID.
	 */
	private String getProjectInfo(Artifact artifact) {
		// When isCreated is true, the PROJECT_CODE attribute is returned directly, with no remote
		// call.
		if (artifact.isCreated()) {
			return artifact.getAttributeChecked(CaPpmRisk.PROJECT_CODE);
		}

			// Otherwise the PROJECT_TEMPLATE attribute is mapped to the project's internal ID, and
			// a full project fetch supplies its external ID.
			Long projectInternalId = CaPpmProject.getProjectInternalIdChecked(artifact.getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE));
			try {
			return new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(projectInternalId)
				.getProjectExternalId();
		} catch (ArtifactNotFoundException e) {
				// A missing project is rethrown as LinkedArtifactNotFoundException, with the
				// original kept as cause; MessageFormat groups digits, so ID 1234 prints as
				// "Project with ID 1,234 not found" under an English locale.
				throw new LinkedArtifactNotFoundException(
						MessageFormat.format("Project with ID {0} not found", projectInternalId), e);
			}
	}

	private CaPpmWriteRiskRequest wrapInNikuDataBus(CaPpmWriteRiskNikuDataBusRisk risk) {
		// The single risk is wrapped first in a data bus, then in the request the executor sends.
		CaPpmWriteRiskNikuDataBus risks = new CaPpmWriteRiskNikuDataBus(risk);
		return new CaPpmWriteRiskRequest(risks);
	}
}
