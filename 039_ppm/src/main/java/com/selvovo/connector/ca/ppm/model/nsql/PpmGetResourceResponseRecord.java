/*
 * One resource row: a numeric resource id that serves as the internal id, an optional user id, and
 * the full, user and unique names.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class PpmGetResourceResponseRecord implements PpmObject {

	/**
	 * This is a primitive long, so an absent resource_id element reads as 0.
	 */
	@XmlElement(name = "resource_id", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private long resourceId;

	@XmlElement(name = "user_id", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private Long userId;

	@XmlElement(name = "full_name", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String fullName;

	@XmlElement(name = "user_name", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String userName;

	@XmlElement(name = "unique_name", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String uniqueName;

	@Override
	public Long getInternalId() {
		return resourceId;
	}

	@Nullable
	public Long getUserId() {
		return userId;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	@Nullable
	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

}
