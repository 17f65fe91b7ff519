/*
 * Builds the data bus for an asset write: a new header plus an Assets element that wraps exactly
 * one asset.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteAssetNikuDataBus extends CaPpmNikuDataBus {

	@XmlElement(name = "Assets")
	private @Nullable CaPpmWriteAssetNikuDataBusAssets assets;

	public CaPpmWriteAssetNikuDataBus(CaPpmWriteAssetNikuDataBusAsset asset) {
		super();
		// header is a field inherited from CaPpmNikuDataBus; assigning it here gives each bus its
		// own new header.
		this.header = new CaPpmNikuDataBusHeader();
		this.assets = new CaPpmWriteAssetNikuDataBusAssets(asset);
	}

	/**
	 * No-argument constructor for JAXB; it leaves the header and assets unset.
	 */
	@SuppressWarnings("unused")
	private CaPpmWriteAssetNikuDataBus() {

	}
}
