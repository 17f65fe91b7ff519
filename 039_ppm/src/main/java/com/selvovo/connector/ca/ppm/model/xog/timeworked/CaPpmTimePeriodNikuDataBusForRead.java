/*
 * Data bus read from a ReadTimeperiodResponse, which maps the namespaced TimePeriods wrapper to a
 * list of TimePeriodForRead.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
public class CaPpmTimePeriodNikuDataBusForRead extends CaPpmNikuDataBus {

	@XmlElementWrapper(name = "TimePeriods", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name = "TimePeriod", namespace = "http://www.niku.com/xog/Object")
	private @Nullable List<TimePeriodForRead> timePeriods;

	public List<TimePeriodForRead> getTimePeriods() {
		// When the XML has no TimePeriods element the field stays null and an empty immutable list
		// comes back, so callers can iterate without a null check. A list that JAXB filled is
		// returned as is, without a copy.
		return MoreObjects.firstNonNull(timePeriods, ImmutableList.<TimePeriodForRead> of());
	}

}
