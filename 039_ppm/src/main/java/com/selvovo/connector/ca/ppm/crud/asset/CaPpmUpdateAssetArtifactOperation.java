/*
 * Update operation for assets: it reads the current asset partially by internal ID, writes the
 * delta through CaPpmAssetWriter, and reports that update verification is wanted.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

@ConditionalOperation(CaPpmIsAsset.class)
public class CaPpmUpdateAssetArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		// A SEARCH-type query; when no asset has this internal ID, ArtifactNotFoundException is
		// thrown.
		return new CaPpmAssetFetcher(soapClient, authState).fetchPartialAssetChecked(internalId);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmAssetWriter(soapClient, service, authState, optionsProvider).writeAsset(delta);
	}

	@Override
	protected boolean needsUpdateVerification() {
		return true;
	}
}
