/*
 * Renders one Filter element with constant name and criteria attributes and the given object code
 * as its text, so the query selects that object code only.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

class PpmReadContentPackObjectFilter {

	@XmlAttribute(name = "name")
	private final String name = "object_code";

	@XmlAttribute(name = "criteria")
	private final String criteria = "EQUALS";

	@XmlValue
	private final String filterType;

	PpmReadContentPackObjectFilter(String objectCode) {
		this.filterType = objectCode;
	}

}
