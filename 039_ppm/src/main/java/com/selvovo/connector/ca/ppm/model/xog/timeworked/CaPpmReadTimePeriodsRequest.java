/*
 * SOAP body for a ReadTimeperiod request in the XOG Object namespace. It asks for the time periods
 * of a set of resources, optionally limited by a cutoff date. The constructor keeps a copy of the
 * resource ids for tests and builds the data bus that carries the header and the query filters.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "ReadTimeperiod", namespace = "http://www.niku.com/xog/Object")
public class CaPpmReadTimePeriodsRequest extends SoapBody {

	/**
	 * The ids of the resources to search for.
	 */
	private final @Nullable Collection<String> resourceIds;

	public CaPpmReadTimePeriodsRequest(Collection<String> resourceIds, @Nullable Date cutoff) {
		// ImmutableList.copyOf throws NullPointerException on a null id, and later changes to the
		// caller's collection do not reach this copy.
		this.resourceIds = ImmutableList.copyOf(resourceIds);
		nikuDataBus = new CaPpmReadTimePeriodsRequestNikuDataBus(resourceIds, cutoff);
	}

	@XmlElementRef
	private @Nullable CaPpmReadTimePeriodsRequestNikuDataBus nikuDataBus;

	@VisibleForTesting
	public @Nullable Collection<String> getResourceIds() {
		return resourceIds;
	}

	@SuppressWarnings("unused")
	private CaPpmReadTimePeriodsRequest() {
		// Note: required by JAXB marshalling
		resourceIds = null;
	}

}
