/*
 * Create operation for assets, chosen when CaPpmIsAsset holds for the entity. fetchObject looks
 * for an existing asset by the artifact's formatted ID, and createObject writes the delta through
 * a new CaPpmAssetWriter.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsAsset.class)
public class CaPpmCreateAssetArtifactOperation extends CaPpmAbstractCreateArtifactOperation {

	@Override
	protected @Nullable CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		// Uses the partial lookup by asset ID, which yields null rather than throwing when no
		// asset has that ID.
		return new CaPpmAssetFetcher(soapClient, authState).fetchPartialAsset(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmAssetWriter(soapClient, service, authState, optionsProvider).writeAsset(delta);
	}
}
