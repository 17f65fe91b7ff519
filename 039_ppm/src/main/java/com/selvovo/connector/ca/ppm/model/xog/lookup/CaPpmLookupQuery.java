/*
 * Wraps the single Filter element that selects lookups by the requested type codes.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;

class CaPpmLookupQuery {

	@XmlElement(name = "Filter")
	private final CaPpmLookupFilter filter;

	public CaPpmLookupQuery(Collection<String> lookupTypeCodes) {
		this.filter = new CaPpmLookupFilter(lookupTypeCodes);
	}
}
