/*
 * SOAP body for a WriteTimeperiod request in the XOG Object namespace. It wraps one prepared data
 * bus that holds the time periods to write. The package-visible field stores the data bus as
 * passed, without copying it.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "WriteTimeperiod", namespace = "http://www.niku.com/xog/Object")
public class CaPpmWriteTimePeriodsRequest extends SoapBody {

	@XmlElement(name = "NikuDataBus")
	@Nullable
	CaPpmTimePeriodNikuDataBusForWrite nikuDataBus;

	public CaPpmWriteTimePeriodsRequest(CaPpmTimePeriodNikuDataBusForWrite nikuDataBus) {
		super();
		this.nikuDataBus = nikuDataBus;
	}

	@SuppressWarnings("unused")
	private CaPpmWriteTimePeriodsRequest() {
		// Note: required for JAXB marshalling
	}

}
