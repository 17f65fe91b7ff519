/*
 * Wraps the object-code filter in an ObjectQuery element for the content pack read.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

class PpmReadContentPackObjectQuery {

	@XmlElement(name = "Filter")
	private final PpmReadContentPackObjectFilter filter;

	PpmReadContentPackObjectQuery(String objectCode) {
		this.filter = new PpmReadContentPackObjectFilter(objectCode);
	}
}
