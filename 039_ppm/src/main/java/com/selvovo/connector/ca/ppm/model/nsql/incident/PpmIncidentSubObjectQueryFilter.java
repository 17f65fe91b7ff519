/*
 * Holds the parameters of a query on an incident sub-object. The caller supplies the query id, and
 * PpmIncidentSubObjectQueryBuilder sets the optional fields.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * JAXB reads the private fields directly. Fields never set stay null and are omitted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PpmIncidentSubObjectQueryFilter extends PpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private Long internalId;
	/**
	 * The external id is sent as the code element.
	 */
	@XmlElement(name = "code", namespace = "http://www.niku.com/xog/Query")
	private String externalId;
	/**
	 * Parent incident id, already converted to text.
	 */
	@XmlElement(name = "odf_parent_id", namespace = "http://www.niku.com/xog/Query")
	private String parentinstanceId;

	/**
	 * Expects an already formatted date string; no conversion happens here.
	 */
	@XmlElement(name = "last_updated_date_from", namespace = "http://www.niku.com/xog/Query")
	private String lastUpdatedAfter;
	
	public PpmIncidentSubObjectQueryFilter(NsqlQueryId queryId) {
		super(queryId);
	}

	public void setInternalId(long internalId) {
		this.internalId = internalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setLastUpdatedAfter(String date) {
		this.lastUpdatedAfter = date;
	}

	public void setParentInstanceId(String parentinstanceId) {
		this.parentinstanceId = parentinstanceId;
	}

}
