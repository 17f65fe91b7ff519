/*
 * Routes deletion of a PPM artifact to a write handler chosen by the handle's type attribute.
 * deleteArtifact reads the type and asks getWriteHandlerForType for a handler, which performs the
 * removal. Only tasks can be deleted, and any other type raises UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import javax.inject.Inject;

public class PpmDeleteArtifactOperation extends DeleteArtifactOperation {
	@Inject
	protected SoapClient soapClient;

	@Inject
	protected ArtifactService service;

	@Inject
	protected ArtifactRepository repository;

	@Inject
	protected AuthenticationStateProvider authState;

	@Override
	protected void deleteArtifact(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		PpmWriteHandler writeHandler = getWriteHandlerForType(type);
		writeHandler.deleteArtifact(handle);
	}

	@VisibleForTesting
	protected PpmWriteHandler getWriteHandlerForType(ValueWithLabel type) {
		// Unlike the create operation, incidents and their sub-objects have no branch here, so
		// deleting them reaches the exception below.
		if (PpmTask.TASK_TYPE.equals(type)) {
			return new PpmWriteTaskHandler(soapClient, service, repository, authState);
		}
		throw new UnsupportedOperationException("Cannot delete objects of type " + type.getLabel());
	}

}
