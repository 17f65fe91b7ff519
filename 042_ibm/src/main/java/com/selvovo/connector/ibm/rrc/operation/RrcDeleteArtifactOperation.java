/*
 * Deletes an RRC artifact by sending an HTTP DELETE to the artifact URL that RrcUrl builds from
 * its handle.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.connector.ibm.rrc.RrcUrl;

import javax.inject.Inject;

public class RrcDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private RestClient client;

	@Blocking
	protected void deleteArtifact(ArtifactHandle handle) {
		// Operation.NoValue is passed as the result type, so no payload from the delete response
		// is read.
		client.createDelete(RrcUrl.fetchArtifactUrl(handle)).execute(Operation.NoValue.class);
	}
}
