/*
 * One sort column of a request, made of a field identifier and a direction string, marshalled as
 * Name and Direction. The class is package-private, and PpmSortParameters builds it with the asc
 * or desc string from SortDirection.toNSQL.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Column", namespace = "http://www.niku.com/xog/Query")
class PpmSortColumn {

	@XmlElement(name = "Name", namespace = "http://www.niku.com/xog/Query")
	private String fieldId;

	@XmlElement(name = "Direction", namespace = "http://www.niku.com/xog/Query")
	private String direction;

	public PpmSortColumn(String fieldId, String direction) {
		this.fieldId = fieldId;
		this.direction = direction;
	}

	/**
	 * Used by JAXB, which leaves both fields null.
	 */
	@SuppressWarnings("unused")
	private PpmSortColumn() {
		// required for JAXB
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[fieldId=").append(fieldId).append(", direction=").append(direction).append("]");
		return builder.toString();
	}

}
