/*
 * Holds one filter for a content-pack object query. Its text value is the object code, and its
 * name and criteria attributes are given by constants.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@SuppressWarnings("unused")
class CaPpmReadContentPackObjectFilter {

	@XmlAttribute(name = "name")
	private static final String NAME = "object_code";

	@XmlAttribute(name = "criteria")
	private static final String CRITERIA = "EQUALS";

	@XmlValue
	private final String filterType;

	CaPpmReadContentPackObjectFilter(String objectCode) {
		this.filterType = objectCode;
	}

}
