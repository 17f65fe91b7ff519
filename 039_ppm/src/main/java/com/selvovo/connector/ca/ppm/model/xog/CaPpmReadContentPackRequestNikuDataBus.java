/*
 * Data bus for a single-object content-pack read. The constructor sets an ObjectQuery that filters
 * on the given object code, plus a header asking for content type "object" without dependencies.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
class CaPpmReadContentPackRequestNikuDataBus extends CaPpmNikuDataBus {

	@XmlElement(name = "ObjectQuery")
	@Nullable
	private CaPpmReadContentPackObjectQuery objectQuery;

	CaPpmReadContentPackRequestNikuDataBus(String objectCode) {
		this.objectQuery = new CaPpmReadContentPackObjectQuery(objectCode);
		this.header = new CaPpmNikuDataBusHeader().getReadContentPackHeader("object");
	}

	/**
	 * No-argument constructor required by JAXB.
	 */
	@SuppressWarnings("unused")
	// for jax-b
	private CaPpmReadContentPackRequestNikuDataBus() {
	}
}
