/*
 * JAXB model for the NikuDataBus element of an incident write: it gives the bus a fresh header and
 * wraps a single incident in an incidents element.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

public class PpmWriteIncidentNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "incidents")
	private PpmWriteIncidentNikuDataBusIncidents incidents;

	PpmWriteIncidentNikuDataBus(final PpmWriteIncidentNikuDataBusIncident incident) {
		header = new PpmNikuDataBusHeader();
		incidents = new PpmWriteIncidentNikuDataBusIncidents(incident);
	}

	/**
	 * JAXB needs a no-argument constructor to create instances; this one leaves header and
	 * incidents unset.
	 */
	@SuppressWarnings("unused")
	private PpmWriteIncidentNikuDataBus() {
	}
}
