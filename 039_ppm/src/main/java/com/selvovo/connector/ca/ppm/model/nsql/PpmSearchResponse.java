/*
 * Common base for query result bodies. JAXB fills the query code and the Slice page info, and each
 * subclass supplies getRecords with its own record type bounded by PpmObject. @XmlTransient keeps
 * this class out of the JAXB type hierarchy, so its mapped fields are handled as part of each
 * subclass.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.artifacts.soap.SoapBody;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class for NSQL result set structure.
 * 
 */
@XmlTransient
public abstract class PpmSearchResponse<R extends PpmObject> extends SoapBody {

	@XmlElement(name = "Code", namespace = "http://www.niku.com/xog/Query")
	private String queryCode;

	@XmlElement(name = "Slice", namespace = "http://www.niku.com/xog/Query")
	private PpmSearchResponsePageInfo pageInfo;

	public abstract List<R> getRecords();

	/**
	 * @return the queryCode
	 */
	public String getQueryCode() {
		return queryCode;
	}

	/**
	 * Returns null if the response carried no Slice element.
	 */
	public PpmSearchResponsePageInfo getPageInfo() {
		return pageInfo;
	}

}
