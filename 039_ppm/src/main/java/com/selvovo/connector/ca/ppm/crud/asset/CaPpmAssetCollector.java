/*
 * Page visitor that keeps the first record of the last response page it received, or null if that
 * page has no records; each later page replaces the value from an earlier one.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmGetAssetsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.asset.CaPpmGetAssetsResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmAssetCollector extends SoapPageVisitor<CaPpmGetAssetsResponse> {

	@Nullable
	CaPpmGetAssetsResponseRecord asset;

	@Override
	public void acceptResponse(CaPpmGetAssetsResponse response) {
		asset = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}
}
