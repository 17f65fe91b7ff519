/*
 * Read-side data bus that unmarshals TimePeriod elements nested inside a TimePeriods wrapper.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="NikuDataBus")
public class PpmTimePeriodNikuDataBusForRead extends PpmNikuDataBus {
	
	@XmlElementWrapper(name="TimePeriods", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name="TimePeriod", namespace = "http://www.niku.com/xog/Object")
	private List<TimePeriodForRead> timePeriods;
	
	public PpmTimePeriodNikuDataBusForRead(){}
	
	public List<TimePeriodForRead> getTimePeriods(){
		// Returns an empty list when the wrapper was absent and an immutable copy otherwise, so
		// callers never get null or the mutable JAXB list.
		return timePeriods==null?ImmutableList.<TimePeriodForRead>of():ImmutableList.copyOf(timePeriods);
	}
}
