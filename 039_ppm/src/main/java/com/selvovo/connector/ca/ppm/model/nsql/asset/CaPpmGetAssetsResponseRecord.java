/*
 * Exposes the asset id field of a generic asset query record.
 */
package com.selvovo.connector.ca.ppm.model.nsql.asset;

import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;

public class CaPpmGetAssetsResponseRecord extends CaPpmGenericObjectRecord {

	public String getAssetId() {
		return getFieldValueChecked(CaPpmAsset.assetId());
	}
}
