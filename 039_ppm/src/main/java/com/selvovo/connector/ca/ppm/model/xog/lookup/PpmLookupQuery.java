/*
 * Wraps a lookup filter as the LookupQuery payload, so the requested lookup type codes are
 * serialized as its Filter child.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;

@SuppressWarnings("unused")
class PpmLookupQuery {
	@XmlElement(name = "Filter")
	private final PpmLookupFilter filter;

	public PpmLookupQuery(Collection<String> lookupTypeCodes) {
		filter = new PpmLookupFilter(lookupTypeCodes);
	}
}
