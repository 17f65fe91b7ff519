/*
 * Updates a portfolio by supplying the two steps the shared update operation calls: a partial
 * fetch of the current record and a write of the delta. Each step uses a freshly built helper, and
 * the operation applies only when CaPpmIsPortfolio is satisfied.
 */
package com.selvovo.connector.ca.ppm.crud.portfolio;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

/**
 * Update a Portfolio Artifact on the CA PPM Server.
 */
@ConditionalOperation(CaPpmIsPortfolio.class)
public class CaPpmUpdatePortfolioArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		return new CaPpmPortfolioFetcher(soapClient, authState).fetchPartialPortfolioChecked(handle);
	}

	/**
	 * The writer also gets the artifact service and the options provider, which the fetch does not
	 * need.
	 */
	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmPortfolioWriter(soapClient, service, authState, optionsProvider).writePortfolio(delta);
	}
}
