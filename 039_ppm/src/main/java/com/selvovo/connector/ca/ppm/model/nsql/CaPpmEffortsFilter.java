/*
 * Filter for an efforts NSQL query. JAXB serializes its fields directly as the XOG Query elements
 * artifactinternalid, prstart_from and prstart_to, and the query id goes to CaPpmQueryFilter.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmEffortsFilter extends CaPpmQueryFilter {
	@XmlElement(name = "artifactinternalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long artifactInternalId;

	@XmlElement(name = "prstart_from", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Date timePeriodStartFrom;

	@XmlElement(name = "prstart_to", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Date timePeriodStartTo;

	public CaPpmEffortsFilter(NsqlQueryId nsqlQueryId) {
		super(nsqlQueryId);
	}

	/**
	 * Setters left uncalled keep their fields null, and JAXB by default leaves out the element of
	 * a null field.
	 */
	public void setInternalId(long artifactInternalId) {
		this.artifactInternalId = artifactInternalId;
	}

	public void setTimePeriodStartFrom(Date timePeriodStartFrom) {
		this.timePeriodStartFrom = timePeriodStartFrom;
	}

	public void setTimePeriodStartTo(Date timePeriodStartTo) {
		this.timePeriodStartTo = timePeriodStartTo;
	}
}
