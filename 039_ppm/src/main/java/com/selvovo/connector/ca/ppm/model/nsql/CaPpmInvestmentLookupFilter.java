/*
 * A query filter that accepts any NSQL query id plus an optional inc_category element. FIELD
 * access makes JAXB read the fields directly.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmInvestmentLookupFilter extends CaPpmQueryFilter {

	/**
	 * Stays null until setCategory is called, so no inc_category element is written before then.
	 */
	@XmlElement(name = "inc_category", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long category;

	public CaPpmInvestmentLookupFilter(NsqlQueryId queryId) {
		super(queryId);
	}

	public void setCategory(long category) {
		this.category = category;
	}
}
