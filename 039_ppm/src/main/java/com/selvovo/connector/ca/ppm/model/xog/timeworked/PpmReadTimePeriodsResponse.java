/*
 * SOAP body of a ReadTimeperiodResponse; it exposes the unmarshalled data bus with the time
 * periods and the XOG output status block.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReadTimeperiodResponse", namespace = "http://www.niku.com/xog/Object")
public class PpmReadTimePeriodsResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	private PpmTimePeriodNikuDataBusForRead nikuDataBus;

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	private XogOutputWithNamespace xogOutput;

	/**
	 * Returns null when the response lacked a NikuDataBus element; the data bus itself returns an
	 * empty list when no TimePeriods were sent.
	 */
	public PpmTimePeriodNikuDataBusForRead getNikuDataBus() {
		return nikuDataBus;
	}

	public XogOutputWithNamespace getXogOutput() {
		return xogOutput;
	}

}
