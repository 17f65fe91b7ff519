/*
 * Wrapper for the incidents element; it holds exactly one incident, the one passed in by the data
 * bus constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import javax.xml.bind.annotation.XmlElement;

class PpmWriteIncidentNikuDataBusIncidents {

	@XmlElement(name = "incident")
	private PpmWriteIncidentNikuDataBusIncident incident;

	PpmWriteIncidentNikuDataBusIncidents(final PpmWriteIncidentNikuDataBusIncident incident) {
		this.incident = incident;
	}

	/**
	 * Used only by JAXB when creating instances.
	 */
	@SuppressWarnings("unused")
	private PpmWriteIncidentNikuDataBusIncidents() {
	}
}
