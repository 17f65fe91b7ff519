/*
 * Lets the generic update flow handle risks: the annotation ties it to the CaPpmIsRisk condition,
 * the current risk is fetched by the handle's ID, and writes go through CaPpmRiskWriter.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractUpdateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;

@ConditionalOperation(CaPpmIsRisk.class)
public class CaPpmUpdateRiskArtifactOperation extends CaPpmAbstractUpdateArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchPartialArtifact(ArtifactHandle handle) {
		Long internalId = handle.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID);
		// Uses the checked partial lookup, so an unknown ID raises ArtifactNotFoundException
		// instead of returning null.
		return new CaPpmRiskFetcher(soapClient, authState).fetchPartialRiskChecked(internalId);
	}

	@Override
	protected void writeArtifact(ArtifactDelta delta) {
		new CaPpmRiskWriter(soapClient, authState, service, optionsProvider).writeRisk(delta);
	}
}
