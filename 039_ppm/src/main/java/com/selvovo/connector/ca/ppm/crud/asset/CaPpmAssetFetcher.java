package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmAssetQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmGetAssetsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmGetAssetsResponseRecord;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Looks up assets with NSQL requests that ask for a single result.
 */
class CaPpmAssetFetcher {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	CaPpmAssetFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Check that an asset with the given ID does not already exist.
	 * 
	 * @param assetId
	 */
	void checkAssetIdDoesNotExist(String assetId) {

		// Any record found for the asset ID throws; null lets the caller continue.
		CaPpmGetAssetsResponseRecord project = fetchPartialAsset(assetId);
		if (project != null) {
			throw new IllegalStateException(MessageFormat.format("An asset with ID ''{0}'' already exists.", assetId));
		}
	}

	/**
	 * @param internalId
	 * @return a non-null asset record
	 * @throws ArtifactNotFoundException
	 *             if no matching asset is found
	 */
	CaPpmGetAssetsResponseRecord fetchPartialAssetChecked(Long internalId) {
		// Uses the SEARCH query type.
		return fetchAssetChecked(internalId, NsqlQueryType.SEARCH);
	}

	CaPpmGetAssetsResponseRecord fetchFullAssetChecked(Long internalId) {
		// Uses the RETRIEVE query type and, like the partial variant, never returns null.
		return fetchAssetChecked(internalId, NsqlQueryType.RETRIEVE);
	}

	private CaPpmGetAssetsResponseRecord fetchAssetChecked(Long internalId, NsqlQueryType queryType) {
		CaPpmGetAssetsResponseRecord asset = fetchAsset(CaPpmAssetQueryFilter.byInternalId(internalId, queryType));
		// No match throws ArtifactNotFoundException, so the checked fetchers never return null.
		if (asset == null) {
			throw new ArtifactNotFoundException();
		}
		return asset;
	}

	/**
	 * Fetch the asset with the given ID. All fields returned will be partial
	 * 
	 * @param assetId
	 * @return the asset or null if not found.
	 */
	@Nullable
	CaPpmGetAssetsResponseRecord fetchPartialAsset(String assetId) {
		CaPpmAssetQueryFilter filter = CaPpmAssetQueryFilter.partialByAssetId(assetId);
		return fetchAsset(filter);
	}

	@Nullable
	private CaPpmGetAssetsResponseRecord fetchAsset(CaPpmAssetQueryFilter filter) {

		// visitor.asset stays null unless a response with at least one record reaches the
		// collector.
		CaPpmAssetCollector visitor = new CaPpmAssetCollector();
		soapClient.doPagedCall(CaPpmGetAssetsResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
				new CaPpmPaginationStrategy<>(authState), visitor);
		return visitor.asset;
	}
}
