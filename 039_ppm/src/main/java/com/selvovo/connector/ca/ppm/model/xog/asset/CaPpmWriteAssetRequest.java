/*
 * Wraps an asset data bus as the WriteAsset SOAP body element in the XOG object namespace, with
 * the bus marshalled as its NikuDataBus child.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmXogNamespaces;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a soap:Body payload for asset write operation.
 * 
 */
@XmlRootElement(name = "WriteAsset", namespace = CaPpmXogNamespaces.OBJECT_NAMESPACE)
public class CaPpmWriteAssetRequest extends SoapBody {

	@XmlElement(name = "NikuDataBus")
	private @Nullable CaPpmWriteAssetNikuDataBus nikuDataBus;

	public CaPpmWriteAssetRequest(CaPpmWriteAssetNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	/**
	 * No-argument constructor for JAXB; it leaves the data bus null.
	 */
	@SuppressWarnings("unused")
	private CaPpmWriteAssetRequest() {
	}

}
