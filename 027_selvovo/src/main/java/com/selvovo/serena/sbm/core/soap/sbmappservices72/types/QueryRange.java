package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for QueryRange complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRange", propOrder = { "startIndex", "fetchSize", "totalCount" })
public class QueryRange implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// With field access, JAXB reads and writes these fields directly, not through the accessors.
	// All three are optional: a null value omits its element, and nothing here checks sign or
	// range. The propOrder fixes the XML sequence as startIndex, fetchSize, totalCount.
	protected BigInteger startIndex;
	protected BigInteger fetchSize;
	protected BigInteger totalCount;

	/**
	 * Gets the value of the startIndex property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStartIndex() {
		return startIndex;
	}

	/**
	 * Sets the value of the startIndex property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setStartIndex(BigInteger value) {
		this.startIndex = value;
	}

	/**
	 * Gets the value of the fetchSize property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFetchSize() {
		return fetchSize;
	}

	/**
	 * Sets the value of the fetchSize property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFetchSize(BigInteger value) {
		this.fetchSize = value;
	}

	/**
	 * Gets the value of the totalCount property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTotalCount() {
		return totalCount;
	}

	/**
	 * Sets the value of the totalCount property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTotalCount(BigInteger value) {
		this.totalCount = value;
	}

}
