/*
 * Updates a project through the shared update flow. It supplies a partial fetch by internal ID and
 * a write through the project writer, and it asks for the update to be verified afterwards;
 * applies only when CaPpmIsProject is satisfied.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

/**
 * Update a Project Artifact on the CA PPM Server.
 */
@ConditionalOperation(CaPpmIsProject.class)
public class CaPpmUpdateProjectArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		// The handle must carry the internal ID under the handle schema's ID field.
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return new CaPpmProjectFetcher(soapClient, authState).fetchPartialProjectChecked(internalId);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmProjectWriter(soapClient, service, authState, optionsProvider).writeProject(delta);
	}

	/**
	 * Returning true asks the base operation to verify the write; the portfolio update operation
	 * does not override this.
	 */
	@Override
	protected boolean needsUpdateVerification() {
		// Re-retrieve after writing to check that the change was applied
		return true;
	}

}
