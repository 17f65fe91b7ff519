/*
 * Wraps a single Filter element that matches the given object code, for use inside a content-pack
 * read request.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

@SuppressWarnings("unused")
class CaPpmReadContentPackObjectQuery {

	@XmlElement(name = "Filter")
	private final CaPpmReadContentPackObjectFilter filter;

	CaPpmReadContentPackObjectQuery(String objectCode) {
		this.filter = new CaPpmReadContentPackObjectFilter(objectCode);
	}

}
