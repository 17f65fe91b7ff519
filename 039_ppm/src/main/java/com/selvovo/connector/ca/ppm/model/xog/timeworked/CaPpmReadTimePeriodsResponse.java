/*
 * Unmarshalled body of a ReadTimeperiodResponse. It holds the returned data bus with its time
 * periods and an XOGOutput element, and either may be absent from the XML.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.XogOutputWithNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "ReadTimeperiodResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmReadTimePeriodsResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	private @Nullable CaPpmTimePeriodNikuDataBusForRead nikuDataBus;

	public CaPpmTimePeriodNikuDataBusForRead getNikuDataBus() {
		// Throws NullPointerException when the response had no NikuDataBus element, while
		// getXogOutput returns null in the same situation.
		return Preconditions.checkNotNull(nikuDataBus);
	}

	@XmlElement(name = "XOGOutput", namespace = "http://www.niku.com/xog/Object")
	private @Nullable XogOutputWithNamespace xogOutput;

	public @Nullable XogOutputWithNamespace getXogOutput() {
		return xogOutput;
	}
}
