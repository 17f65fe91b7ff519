/*
 * One incident category row, with an internal id, a code and a name, each bound to an element in
 * the query namespace.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetIncidentCategoryResponseRecord implements PpmObject {

	/**
	 * This is a boxed Long, so getInternalId returns null when the internalid element is absent,
	 * unlike the primitive ids in other records.
	 */
	@XmlElement(name = "internalid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private Long internalId;

	@XmlElement(name = "code", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String code;

	@XmlElement(name = "name", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String name;

	@Override
	public Long getInternalId() {
		return internalId;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getCode() {
		return code;
	}

}
