/*
 * Retrieves one artifact by handing the work to a handler chosen by the artifact's type.
 * retrieveArtifact first builds an empty working copy whose schema scope holds only the handle's
 * type. getRetrieveHandler then picks the task, incident or incident sub-object handler and gives
 * it the injected SOAP client, repository, service and authentication state. The handler fills the
 * working copy, which is converted into the returned Artifact.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;

import javax.inject.Inject;

public class PpmRetrieveArtifactOperation extends RetrieveArtifactOperation {
	@Inject
	private SoapClient soapClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	protected AuthenticationStateProvider authState;

	@Inject
	private ArtifactService service;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) {
		ArtifactWorkingCopy workingCopy = getWorkingCopy(handle);

		// The working copy is created before the handler because the task handler's worklog
		// provider captures this same working copy.
		PpmAbstractRetrieveArtifactHandler retrieveHandler = getRetrieveHandler(handle, workingCopy);
		return retrieveHandler.fetchArtifact(workingCopy).toArtifact();
	}

	@VisibleForTesting
	protected PpmAbstractRetrieveArtifactHandler getRetrieveHandler(ArtifactHandle handle, ArtifactWorkingCopy workingCopy) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		// Task and incident are matched by equality before the broader
		// PpmIncidentSubObject.isTypeOf test, so those two types never fall through to the
		// sub-object handler.
		if (PpmTask.TASK_TYPE.equals(type)) {
			return new PpmRetrieveTaskArtifactHandler(soapClient, repository, service,
					authState, worklogBuilderProvider(workingCopy));
		} else if (PpmIncident.INCIDENT_TYPE.equals(type)) {
			return new PpmRetrieveIncidentArtifactHandler(soapClient, repository, service, authState);
		} else if (PpmIncidentSubObject.isTypeOf(type)) {
			return new PpmRetrieveIncidentSubObjectArtifactHandler(soapClient, repository, service, authState);
		} else {
			// Any other type fails here, and the exception message names the type by its label.
			throw new UnsupportedOperationException(
					MessageFormat.format("Retrieval of {0} objects is not supported.", type.getLabel()));
		}
	}

	@VisibleForTesting
	protected ArtifactWorkingCopy getWorkingCopy(ArtifactHandle handle) {
		// Only the type is set on the scope, so the new working copy's schema is resolved for that
		// type before any field is filled.
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(ArtifactFields.TYPE, handle.getAttributeChecked(ArtifactFields.TYPE));

		return newArtifactWorkingCopy(scope);
	}

	/**
	 * Each getWorklogBuilder call makes a new worklog builder bound to the captured working copy,
	 * so builders are created only when worklogs are actually built.
	 */
	private WorklogBuilderProvider worklogBuilderProvider(final ArtifactWorkingCopy workingCopy) {
		return new WorklogBuilderProvider() {
			@Override
			public WorklogBuilder getWorklogBuilder() {
				return newWorklogBuilder(workingCopy);
			}
		};
	}
}
