/*
 * Builds the header of a content-pack read request as a list of named argument elements.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class CaPpmNikuDataBusHeader {
	@XmlAttribute(name = "externalSource")
	private static final String EXTERNAL_SOURCE = "NIKU";

	@XmlAttribute(name = "version")
	private static final String VERSION = "13";

	@XmlElement(name = "args")
	private final List<PpmReadContentPackNikuDataBusHeaderArg> args = new ArrayList<PpmReadContentPackNikuDataBusHeaderArg>();

	/**
	 * Appends the two arguments and returns this same header, so it can be chained after the
	 * constructor. For example, "object" leaves the list as singleContentType=object, then
	 * no_dependencies=true. Each further call appends another pair.
	 */
	public CaPpmNikuDataBusHeader getReadContentPackHeader(String queryObjectId) {
		args.add(new PpmReadContentPackNikuDataBusHeaderArg("singleContentType", queryObjectId));
		args.add(new PpmReadContentPackNikuDataBusHeaderArg("no_dependencies", "true"));

		return this;
	}

}
