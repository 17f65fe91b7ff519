/*
 * Request body that reads lookups of the given type codes: the constructor sets the inherited
 * header for a lookup content-pack read and a LookupQuery filtering on those codes.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
public class CaPpmLookupRequestNikuDataBus extends CaPpmNikuDataBus {

	// Is lateinit but not accessible by field alone.
	@SuppressWarnings("null")
	public CaPpmLookupRequestNikuDataBus(Collection<String> lookupTypeCodes) {
		this.header = new CaPpmNikuDataBusHeader().getReadContentPackHeader("lookup");
		this.lookupQuery = new CaPpmLookupQuery(lookupTypeCodes);
	}

	@XmlElement(name = "LookupQuery")
	@Nullable
	private CaPpmLookupQuery lookupQuery;

	/**
	 * Leaves header and query null; it exists only for JAXB.
	 */
	@SuppressWarnings({ "unused", "null" })
	private CaPpmLookupRequestNikuDataBus() {
		// Just for JAXB
	}
}
