/*
 * Represents one Asset element. Stock fields are written as arbitrary XML attributes through
 * @XmlAnyAttribute, keyed by qualified name. Custom field values go under a CustomInformation
 * child.
 */
package com.selvovo.connector.ca.ppm.model.xog.asset;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteAssetNikuDataBusAsset {

	@XmlAnyAttribute
	private @Nullable Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "CustomInformation")
	private @Nullable CaPpmWriteCustomInformation customInformation;

	public CaPpmWriteAssetNikuDataBusAsset(Map<QName, String> stockFields, List<CaPpmWriteCustomInfoColumnValue> list) {
		super();
		// Copies the caller's map into a new HashMap, so later changes to that map do not change
		// what is marshalled.
		this.stockFieldAttributes = new HashMap<>(stockFields);
		this.customInformation = new CaPpmWriteCustomInformation(list);
	}

	@SuppressWarnings("unused")
	private CaPpmWriteAssetNikuDataBusAsset() {

	}
}
