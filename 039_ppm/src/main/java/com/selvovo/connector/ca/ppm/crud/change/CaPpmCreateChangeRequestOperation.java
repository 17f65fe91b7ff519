/*
 * Create operation for change requests, active only when CaPpmIsChangeRequest matches; it looks
 * for an existing change request by formatted external ID and writes new ones through
 * CaPpmChangeRequestWriter.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link CreateArtifactOperation} for creating new change requests.
 * 
 */
@ConditionalOperation(CaPpmIsChangeRequest.class)
public class CaPpmCreateChangeRequestOperation extends CaPpmAbstractCreateArtifactOperation {


	@Override
	@Nullable
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		// Returns null when no change request has that external ID.
		return new CaPpmChangeRequestFetcher(soapClient, authState).fetchPartialChangeRequest(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmChangeRequestWriter(soapClient, authState, service, optionsProvider).writeChangeRequest(delta);
	}
}
