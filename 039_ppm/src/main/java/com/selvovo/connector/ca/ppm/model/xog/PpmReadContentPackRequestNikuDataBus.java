/*
 * Data bus for a content pack read limited to one object. It holds an ObjectQuery filtered on the
 * object code and a header whose args ask for the content type "object".
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
class PpmReadContentPackRequestNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "ObjectQuery")
	private PpmReadContentPackObjectQuery objectQuery;

	PpmReadContentPackRequestNikuDataBus(String objectCode) {
		objectQuery = new PpmReadContentPackObjectQuery(objectCode);
		header = new PpmNikuDataBusHeader().getReadContentPackHeader("object");
	}

	/**
	 * JAXB-only constructor that leaves both the query and the header null.
	 */
	@SuppressWarnings("unused")
	private PpmReadContentPackRequestNikuDataBus() {
	}

}
