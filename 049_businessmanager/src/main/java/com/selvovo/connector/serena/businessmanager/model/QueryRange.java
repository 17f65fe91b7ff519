package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The range of rows a report run returns: the first row's index and the number of rows to fetch.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryRange {

	@XmlElement(name = "startIndex", namespace = "urn:sbmappservices72")
	private int startIndex;

	@XmlElement(name = "fetchSize", namespace = "urn:sbmappservices72")
	private int fetchSize;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

}
