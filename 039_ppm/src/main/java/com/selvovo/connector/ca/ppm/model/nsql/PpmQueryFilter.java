/*
 * Base type for the query filters: it carries the NsqlQueryId that PpmNsqlRequest turns into its
 * Code string. @XmlSeeAlso registers the listed subclasses with the JAXB context, so they are
 * known when a filter is marshalled through the type parameter of PpmNsqlRequest.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryFilter;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "Filter", namespace = "http://www.niku.com/xog/Query")
@XmlSeeAlso(value = { PpmProjectQueryFilter.class, PpmTaskQueryFilter.class, PpmGetResourceFilter.class,
		PpmSearchAssignmentsRequestFilter.class, PpmIncidentQueryFilter.class, PpmIncidentSubObjectQueryFilter.class,
		PpmMultiSelectQueryFilter.class })
public class PpmQueryFilter {

	private final NsqlQueryId queryCode;

	public PpmQueryFilter(NsqlQueryId queryCode) {
		this.queryCode = queryCode;
	}

	public NsqlQueryId getQueryCode() {
		return queryCode;
	}

	// for jaxb use only
	@SuppressWarnings("unused")
	private PpmQueryFilter() {
		// A final field has to be assigned in every constructor, so this constructor, which exists
		// only for JAXB, sets it to null.
		queryCode = null;
	}
}
