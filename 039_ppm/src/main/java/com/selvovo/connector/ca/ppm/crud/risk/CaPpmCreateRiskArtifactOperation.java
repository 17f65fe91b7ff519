/*
 * Risk counterpart of the resource create operation: an existing risk is looked up by formatted
 * ID, and new risks are written with the risk writer.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsRisk.class)
public class CaPpmCreateRiskArtifactOperation extends CaPpmAbstractCreateArtifactOperation {
	@Nullable
	@Override
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		// The result may be null, matching the @Nullable contract of this hook.
		return new CaPpmRiskFetcher(soapClient, authState).fetchPartialRisk(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmRiskWriter(soapClient, authState, service, optionsProvider).writeRisk(delta);
	}
}
