/*
 * Retrieve operation for assets. It fetches the full asset record using the internal ID stored in
 * the handle. Portfolio links are added only when the retrieval profile asks for them. Those links
 * are looked up by the asset's ID together with the asset type and stored on the working copy as
 * container links.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmGetPortfolioInvestmentsHandler;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;

import java.util.List;

@ConditionalOperation(CaPpmIsAsset.class)
public class CaPpmRetrieveAssetArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		// A full RETRIEVE query by internal ID; when no asset matches, ArtifactNotFoundException
		// is thrown.
		return new CaPpmAssetFetcher(soapClient, authState).fetchFullAssetChecked(handle
				.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID));
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		// Skipping this when portfolios are not requested avoids the extra portfolio query.
		if (profile.shouldRetrieve(CaPpmArtifactFields.PORTFOLIOS)) {
			// PORTFOLIOS
			setContainerLinks(workingCopy);
		}
	}

	/**
	 * Retrieve and set portfolios.
	 * 
	 * @param workingCopy
	 */
	private void setContainerLinks(ArtifactWorkingCopy workingCopy) {
		CaPpmGetPortfolioInvestmentsHandler getPortfolioInvestmentsHandler = new CaPpmGetPortfolioInvestmentsHandler(
				soapClient, authState, service);
		// The lookup is keyed by this asset's ID together with the asset type, so only asset
		// investments are matched.
		List<ContainerLink> portfolios = getPortfolioInvestmentsHandler.getPortfoliosByInvestment(
				workingCopy.getAttributeChecked(CaPpmArtifactFields.ID), CaPpmAsset.ASSET_TYPE);

		// The list from the handler replaces whatever PORTFOLIOS value the working copy had.
		workingCopy.setAttribute(CaPpmArtifactFields.PORTFOLIOS, portfolios);
	}
}
