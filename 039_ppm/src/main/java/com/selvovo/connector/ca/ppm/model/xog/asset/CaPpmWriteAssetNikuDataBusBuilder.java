/*
 * Collects an artifact's fields through a converter and then assembles the data bus for an asset
 * write. fields must be called before forWriteAsset, because forWriteAsset checks both collected
 * values and throws NullPointerException if either is still null.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteAssetNikuDataBusBuilder {
	private @Nullable Map<QName, String> stockFields;
	private @Nullable List<CaPpmWriteCustomInfoColumnValue> customFields;

	public CaPpmWriteAssetNikuDataBusBuilder fields(Artifact artifact, CaPpmArtifactConverter converter) {
		// Stock fields become attributes of the Asset element, and custom fields become column
		// values under CustomInformation.
		this.stockFields = converter.toXogStockSingleValueFields(artifact);
		this.customFields = converter.toXogCustomFields(artifact);
		return this;
	}

	public CaPpmWriteAssetNikuDataBus forWriteAsset() {
		CaPpmWriteAssetNikuDataBusAsset asset = new CaPpmWriteAssetNikuDataBusAsset(
				Preconditions.checkNotNull(stockFields), Preconditions.checkNotNull(customFields));
		return new CaPpmWriteAssetNikuDataBus(asset);
	}
}
