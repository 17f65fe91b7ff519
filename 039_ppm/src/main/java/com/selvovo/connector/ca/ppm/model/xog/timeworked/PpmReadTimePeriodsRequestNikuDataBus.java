/*
 * Data bus for a time-period read request; it pairs a default header with a Query that holds one
 * OR filter on resource IDs.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBusHeader;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
class PpmReadTimePeriodsRequestNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "Query")
	private PpmTimePeriodQuery timePeriodQuery;

	@SuppressWarnings("unused")
	private PpmReadTimePeriodsRequestNikuDataBus() {
		// Used by JAXB
	}

	PpmReadTimePeriodsRequestNikuDataBus(Collection<String> resourceIds) {
		// Unlike the lookup request, this uses a plain header instead of a content-pack read
		// header; the private constructor leaves the query unset for JAXB.
		header = new PpmNikuDataBusHeader();
		timePeriodQuery = new PpmTimePeriodQuery(resourceIds);
	}

}
