/*
 * SOAP body for a WriteTimeperiod call, wrapping a prepared write data bus under a NikuDataBus
 * element.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WriteTimeperiod", namespace = "http://www.niku.com/xog/Object")
public class PpmWriteTimePeriodsRequest extends SoapBody {
	@XmlElement(name = "NikuDataBus")
	PpmTimePeriodNikuDataBusForWrite nikuDataBus;

	/**
	 * Stores the caller's data bus as given; a null argument produces a request with no
	 * NikuDataBus element.
	 */
	public PpmWriteTimePeriodsRequest(PpmTimePeriodNikuDataBusForWrite nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	@SuppressWarnings("unused")
	private PpmWriteTimePeriodsRequest() {
	}

}
