/*
 * Loads a resource with a retrieve-type query by the internal ID stored on its handle, and adds no
 * fields beyond those in the fetched record.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

@ConditionalOperation(CaPpmIsResource.class)
public class CaPpmRetrieveResourceArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {
	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		// The handle's ID attribute must be a Long, and a missing resource raises
		// ArtifactNotFoundException from the fetcher.
		final Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return new CaPpmResourceFetcher(soapClient, authState).fetchFullResourceChecked(internalId);
	}

	/**
	 * No extra fields are fetched for resources, so the working copy keeps only what the full
	 * record provides.
	 */
	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
	}
}
