/*
 * Root JAXB element for a read request: a required Header followed by an optional Query, written
 * in that order as set by propOrder.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NikuDataBusReadType", propOrder = { "header", "query" })
@XmlRootElement(name = "NikuDataBus")
public class NikuDataBusReadType {

	@XmlElement(name = "Header", required = true)
	protected Header header;
	// Not marked required, so a null query leaves the Query element out of the marshalled output.
	@XmlElement(name = "Query")
	protected QueryType query;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header value) {
		this.header = value;
	}

	public QueryType getQuery() {
		return query;
	}

	public void setQuery(QueryType value) {
		this.query = value;
	}

}
