/*
 * Write-side data bus that marshals a default header and the given time periods inside a
 * TimePeriods wrapper; unlike the read bus, its elements declare no explicit namespace.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBusHeader;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
@XmlAccessorType(XmlAccessType.FIELD)
public class PpmTimePeriodNikuDataBusForWrite extends PpmNikuDataBus {

	@XmlElementWrapper(name = "TimePeriods")
	@XmlElement(name = "TimePeriod")
	private List<TimePeriodForWrite> timePeriods;

	public PpmTimePeriodNikuDataBusForWrite(List<TimePeriodForWrite> timePeriods) {
		header = new PpmNikuDataBusHeader();
		// copyOf takes a snapshot, so later changes the caller makes to the list are not sent; it
		// throws NullPointerException on a null list or a null element.
		this.timePeriods = ImmutableList.copyOf(timePeriods);
	}

	@SuppressWarnings("unused")
	// Used by JAXB
	private PpmTimePeriodNikuDataBusForWrite() {
	}
}
