/*
 * Updates an artifact through a handler chosen by type. The type is read from the artifact view of
 * the delta, and getWriteHandlerForType picks the task, incident or incident sub-object writer.
 * The delta is then passed to that writer unchanged. The type tests match retrieval, and any other
 * type throws UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import javax.inject.Inject;

public class PpmUpdateArtifactOperation extends UpdateArtifactOperation {
	@Inject
	protected SoapClient soapClient;
	@Inject
	protected ArtifactRepository repository;
	@Inject
	protected AuthenticationStateProvider authState;
	@Inject
	protected ArtifactService service;

	@Override
	protected void updateArtifact(ArtifactDelta input) {
		// Only the type decides which writer runs, and getAttributeChecked requires it to be
		// present.
		ValueWithLabel type = input.toArtifact().getAttributeChecked(ArtifactFields.TYPE);
		PpmWriteHandler writeHandler = getWriteHandlerForType(type);		
		writeHandler.updateArtifact(input);
	}

	@VisibleForTesting
	protected PpmWriteHandler getWriteHandlerForType(ValueWithLabel type) {
		if (PpmTask.TASK_TYPE.equals(type)) {
			// Of the three writers, only the task writer also receives the repository.
			return new PpmWriteTaskHandler(soapClient,service, repository, authState);
		} else if (PpmIncident.INCIDENT_TYPE.equals(type)) {
			return new PpmWriteIncidentHandler(soapClient, service, authState);
		} else if (PpmIncidentSubObject.isTypeOf(type)) {
			return new PpmWriteIncidentSubObjectHandler(soapClient, service, authState);
		} else {
			throw new UnsupportedOperationException("Cannot update objects of type " + type.getLabel());
		}
	}
}
