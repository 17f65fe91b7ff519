/*
 * NikuDataBus Header with fixed externalSource and version attributes and an optional args
 * element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PpmNikuDataBusHeader {

	@XmlAttribute(name = "externalSource")
	protected final String externalSource = "NIKU";

	@XmlAttribute(name = "version")
	protected final String version = "13";

	@XmlElement(name = "args")
	private PpmReadContentPackNikuDataBusHeaderArg args;

	/**
	 * Replaces any earlier args with a singleContentType argument for the given id. Returns this
	 * so the call can be chained after construction.
	 */
	public PpmNikuDataBusHeader getReadContentPackHeader(String queryObjectId) {
		args = new PpmReadContentPackNikuDataBusHeaderArg("singleContentType", queryObjectId);

		return this;
	}
}
