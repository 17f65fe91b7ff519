/*
 * NikuDataBus element of the read request, holding a fresh header and one Query element. The Query
 * is built from the resource ids and the optional cutoff. Only code in this package can construct
 * it, and JAXB uses the private constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
class CaPpmReadTimePeriodsRequestNikuDataBus extends CaPpmNikuDataBus {

	@XmlElement(name = "Query")
	private @Nullable CaPpmTimePeriodQuery timePeriodQuery;

	CaPpmReadTimePeriodsRequestNikuDataBus(Collection<String> resourceIds, @Nullable Date cutoff) {
		super();
		// header is a field inherited from CaPpmNikuDataBus and is assigned here, not by super().
		header = new CaPpmNikuDataBusHeader();
		timePeriodQuery = new CaPpmTimePeriodQuery(resourceIds, cutoff);
	}

	@SuppressWarnings("unused")
	private CaPpmReadTimePeriodsRequestNikuDataBus() {
		// Note: required by JAXB marshalling
	}

}
