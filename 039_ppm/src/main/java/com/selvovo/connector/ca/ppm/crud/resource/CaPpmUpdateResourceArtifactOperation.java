/*
 * Update steps for resources: the current record is read with a search-type query by the internal
 * ID on the handle, and the delta is written through the same writer the create operation uses.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

@ConditionalOperation(CaPpmIsResource.class)
public class CaPpmUpdateResourceArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {
	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		// Throws ArtifactNotFoundException when no resource has this internal ID.
		final Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		return new CaPpmResourceFetcher(soapClient, authState).fetchPartialResourceChecked(internalId);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		// Sends the whole artifact built from the delta, not only the changed fields.
		new CaPpmResourceWriter(soapClient, authState, service, optionsProvider).writeResource(delta);
	}
}
