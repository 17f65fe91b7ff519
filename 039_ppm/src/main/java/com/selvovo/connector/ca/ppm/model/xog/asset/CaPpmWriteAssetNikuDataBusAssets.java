/*
 * Wraps a single Asset element inside the Assets element; CaPpmWriteAssetNikuDataBus builds it
 * through the package-private constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteAssetNikuDataBusAssets {

	@XmlElement(name = "Asset")
	private @Nullable CaPpmWriteAssetNikuDataBusAsset asset;

	CaPpmWriteAssetNikuDataBusAssets(CaPpmWriteAssetNikuDataBusAsset asset) {
		super();
		this.asset = asset;
	}

	@SuppressWarnings("unused")
	private CaPpmWriteAssetNikuDataBusAssets() {
	}
}
