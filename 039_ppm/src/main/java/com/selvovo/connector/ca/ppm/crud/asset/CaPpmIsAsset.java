/*
 * Operation condition that matches entities whose TYPE attribute equals the asset type constant.
 */
package com.selvovo.connector.ca.ppm.crud.asset;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;

/**
 * Condition that a valid object is an asset.
 * 
 */
public class CaPpmIsAsset implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// getAttributeChecked is used, and the constant is on the left of equals.
		return CaPpmAsset.ASSET_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}
}
