/*
 * Update operation for change requests: it reads the current record with the partial search query
 * by the handle's internal ID, then writes the delta through the shared change-request writer.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

/**
 * {@link UpdateArtifactOperation} for updating change requests.
 * 
 */
@ConditionalOperation(CaPpmIsChangeRequest.class)
public class CaPpmUpdateChangeRequestOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		// Throws ArtifactNotFoundException when the handle's internal ID matches no change
		// request.
		return new CaPpmChangeRequestFetcher(soapClient, authState).fetchPartialChangeRequestChecked(handle);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmChangeRequestWriter(soapClient, authState, service, optionsProvider).writeChangeRequest(delta);
	}
}
