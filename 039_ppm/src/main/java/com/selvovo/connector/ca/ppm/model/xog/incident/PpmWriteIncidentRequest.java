/*
 * Root SOAP body element WriteIncident in the XOG Object namespace. It carries the NikuDataBus
 * that PpmWriteIncidentNikuDataBusBuilder produces.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteIncident", namespace = "http://www.niku.com/xog/Object")
public class PpmWriteIncidentRequest extends SoapBody {

	@XmlElement(name = "NikuDataBus")
	private PpmWriteIncidentNikuDataBus nikuDataBus;

	public PpmWriteIncidentRequest(final PpmWriteIncidentNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	/**
	 * JAXB needs this constructor to create instances on unmarshal.
	 */
	@SuppressWarnings("unused")
	private PpmWriteIncidentRequest() {
	}
}
