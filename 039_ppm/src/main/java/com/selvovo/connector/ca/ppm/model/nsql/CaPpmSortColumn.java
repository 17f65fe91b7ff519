/*
 * One sort key of a request: a field identity and an NSQL direction string, marshalled as Name and
 * Direction.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Column")
class CaPpmSortColumn {
	
	/**
	 * The direction is expected as "asc" or "desc", the strings SortDirection.toNSQL produces.
	 */
	public CaPpmSortColumn(String fieldId, String direction) {
		this.fieldId = fieldId;
		this.direction = direction;
	}
	
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Name")
	@Nullable
	private String fieldId;

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Direction")
	@Nullable
	private String direction;
	
	/** For JAXB */
	@SuppressWarnings("unused")
	private CaPpmSortColumn() {
	}
	
	
	@Override
	public String toString() {
		return "[fieldId=" + fieldId + ", direction=" + direction + "]";
	}
}
