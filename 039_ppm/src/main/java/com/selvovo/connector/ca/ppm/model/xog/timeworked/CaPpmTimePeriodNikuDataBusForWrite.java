/*
 * Data bus sent inside a WriteTimeperiod request, carrying a header and the time periods to write
 * under a TimePeriods wrapper. Unlike the read variant, these element annotations give no
 * namespace.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmTimePeriodNikuDataBusForWrite extends CaPpmNikuDataBus {

	@XmlElementWrapper(name = "TimePeriods")
	@XmlElement(name = "TimePeriod")
	private @Nullable List<TimePeriodForWrite> timePeriods;

	public CaPpmTimePeriodNikuDataBusForWrite(List<TimePeriodForWrite> timePeriods) {
		super();
		header = new CaPpmNikuDataBusHeader();
		// The immutable copy means later changes to the caller's list are not sent, and a null
		// element throws NullPointerException here.
		this.timePeriods = ImmutableList.copyOf(timePeriods);
	}

	@SuppressWarnings("unused")
	private CaPpmTimePeriodNikuDataBusForWrite() {
		// Note: required by JAXB marshalling
	}

}
