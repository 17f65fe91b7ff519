/*
 * Holds one assignment row: the resource's numeric id and full name plus the assignment's internal
 * id, each bound to an element in the query namespace.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

public class PpmGetAssignmentsResponseRecord implements PpmObject {
	/**
	 * This is a primitive long, so a missing element leaves 0 rather than null.
	 */
	@XmlElement(name = "assignmentresourceid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private long resourceId;

	@XmlElement(name = "assignmentresourcefullname", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String resourceName;

	@XmlElement(name = "assignmentinternalid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private long internalId;

	public long getInternalResourceId() {
		return resourceId;
	}

	public String getResourceFullName() {
		return resourceName;
	}

	@Override
	public Long getInternalId() {
		return internalId;
	}

}
