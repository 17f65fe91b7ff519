/*
 * Update operation for sub-objects, selected by CaPpmIsSubObject. The existing record is checked
 * with a SEARCH lookup by type and internal ID, which throws ArtifactNotFoundException when the
 * record is absent. The delta is then written through CaPpmSubObjectWriter, the same path that
 * creation uses.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

@ConditionalOperation(CaPpmIsSubObject.class)
public class CaPpmUpdateSubObjectArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		return new CaPpmSubObjectFetcher(soapClient, authState).fetchPartialSubObjectChecked(handle);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmSubObjectWriter(soapClient, service, authState, optionsProvider).writeSubObject(delta);
	}
}
