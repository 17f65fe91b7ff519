/*
 * Transition operation for assets that reuses the investment transition flow and writes the
 * investment through CaPpmAssetWriter.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmPerformInvestmentTransitionOperation;

@ConditionalOperation(CaPpmIsAsset.class)
public class CaPpmPerformAssetTransitionOperation extends CaPpmPerformInvestmentTransitionOperation {

	@Override
	protected void writeInvestment(ArtifactDelta delta) {
		// A new writer is built on each call from the inherited collaborators.
		CaPpmAssetWriter writer = new CaPpmAssetWriter(soapClient, artifactService, authenticationState,
				optionsProvider);
		writer.writeAsset(delta);
	}
}
