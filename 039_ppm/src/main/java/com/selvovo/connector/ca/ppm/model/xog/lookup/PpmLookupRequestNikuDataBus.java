/*
 * Request data bus for reading lookups; the public constructor sets the header for a lookup
 * content-pack read and adds a query that filters on the given codes.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBusHeader;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
public class PpmLookupRequestNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "LookupQuery")
	private PpmLookupQuery lookupQuery;

	public PpmLookupRequestNikuDataBus(Collection<String> lookupTypeCodes) {
		// Sets the inherited header field; the private no-argument constructor used by JAXB leaves
		// lookupQuery unset.
		header = new PpmNikuDataBusHeader().getReadContentPackHeader("lookup");
		lookupQuery = new PpmLookupQuery(lookupTypeCodes);
	}

	@SuppressWarnings("unused")
	private PpmLookupRequestNikuDataBus() {
		// used by jaxb
	}

}
