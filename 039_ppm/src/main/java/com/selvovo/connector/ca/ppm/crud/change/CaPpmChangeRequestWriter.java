/*
 * Turns an artifact delta into a XOG change-request write and sends it through
 * CaPpmXogRequestExecutor. writeChangeRequest converts the delta's artifact into stock
 * single-value fields, custom fields and a project external code, then wraps the result in the
 * data-bus envelope and posts it. On creation the project code is read straight from the artifact.
 * On edit it is looked up by fetching the linked project, so an update makes an extra server call
 * before the write.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.change.CaPpmWriteChangeRequest;
import com.selvovo.connector.ca.ppm.model.xog.change.CaPpmWriteChangeRequestNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.change.CaPpmWriteChangeRequestNikuDataBusChangeRequest;
import com.selvovo.connector.ca.ppm.model.xog.change.CaPpmWriteChangeRequestResponse;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Writer for creating and updating change requests.
 * 
 */
public class CaPpmChangeRequestWriter {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;
	private final ArtifactService service;
	private final ArtifactOptionsProvider optionsProvider;

	/**
	 * The writer keeps all four collaborators, and builds a fresh converter and project fetcher
	 * from them on each call.
	 */
	public CaPpmChangeRequestWriter(SoapClient soapClient, AuthenticationStateProvider authState,
			ArtifactService service, ArtifactOptionsProvider optionsProvider) {
		this.soapClient = soapClient;
		this.authState = authState;
		this.service = service;
		this.optionsProvider = optionsProvider;
	}

	/**
	 * Both the create and update operations call this method; the artifact's created flag decides
	 * how the project is identified.
	 */
	void writeChangeRequest(ArtifactDelta delta) {
		CaPpmWriteChangeRequestNikuDataBusChangeRequest change = convert(delta.toArtifact());
		CaPpmWriteChangeRequest request = wrapInNikuDataBus(change);
		CaPpmXogRequestExecutor.write(soapClient, authState, request, CaPpmWriteChangeRequestResponse.class);
	}

	private CaPpmWriteChangeRequestNikuDataBusChangeRequest convert(Artifact artifact) {
		CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
		Map<QName, String> stockFields = converter.toXogStockSingleValueFields(artifact);
		List<CaPpmWriteCustomInfoColumnValue> customFields = converter.toXogCustomFields(artifact);
		return new CaPpmWriteChangeRequestNikuDataBusChangeRequest(stockFields, customFields, getProjectInfo(artifact));
	}

	/**
	 * Returns the project's external code, which the write request needs whichever branch supplies
	 * it.
	 */
	private String getProjectInfo(Artifact artifact) {
		if(artifact.isCreated()) {
			// creation
			return artifact.getAttributeChecked(CaPpmChangeRequest.PROJECT_CODE);
		} else {
			// editing
			Long projectId = CaPpmProject.getProjectInternalIdChecked(artifact
					.getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE));
			// A missing project is rethrown as LinkedArtifactNotFoundException, with the original
			// as its cause, so callers see that the referenced project is absent rather than the
			// change request itself.
			try {
				return new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(projectId)
						.getProjectExternalId();
			} catch (ArtifactNotFoundException e) {
				throw new LinkedArtifactNotFoundException(MessageFormat.format("Project with ID {0} not found",
						projectId), e);
			}
		}
	}

	private CaPpmWriteChangeRequest wrapInNikuDataBus(CaPpmWriteChangeRequestNikuDataBusChangeRequest changeRequest) {
		return new CaPpmWriteChangeRequest(new CaPpmWriteChangeRequestNikuDataBus(changeRequest));
	}
}
