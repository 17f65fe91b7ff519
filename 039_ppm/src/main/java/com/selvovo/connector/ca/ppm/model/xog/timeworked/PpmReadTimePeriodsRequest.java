/*
 * SOAP body for a ReadTimeperiod call; built from resource IDs, it creates the data bus whose
 * query filters time periods by those IDs, and it keeps an immutable copy of the IDs for tests to
 * inspect.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReadTimeperiod", namespace = "http://www.niku.com/xog/Object")
public class PpmReadTimePeriodsRequest extends SoapBody {

	@XmlElementRef
	private PpmReadTimePeriodsRequestNikuDataBus nikuDataBus;

	private final Collection<String> resourceIds;

	public PpmReadTimePeriodsRequest(Collection<String> resourceIds) {
		// copyOf throws NullPointerException on a null ID, so bad input fails before the data bus
		// is built.
		this.resourceIds = ImmutableList.copyOf(resourceIds);
		nikuDataBus = new PpmReadTimePeriodsRequestNikuDataBus(resourceIds);
	}

	@VisibleForTesting
	public Collection<String> getResourceIds() {
		return resourceIds;
	}

	@SuppressWarnings("unused")
	// Needed by JAXB
	private PpmReadTimePeriodsRequest() {
		resourceIds = null;
	}
}
