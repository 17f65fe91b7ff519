/*
 * One assignment row of an NSQL result, mapped from XOG Query namespace elements. The resource id
 * and internal id may be null, but getResourceFullName throws NullPointerException when the
 * full-name element is absent.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetAssignmentsResponseRecord implements CaPpmObject {
	@XmlElement(name = "assignmentresourceid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long resourceId;
	@XmlElement(name = "assignmentresourcefullname", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	String resourceName;
	@XmlElement(name = "assignmentinternalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long internalId;

	public @Nullable
	Long getInternalResourceId() {
		return resourceId;
	}

	public String getResourceFullName() {
		return Preconditions.checkNotNull(resourceName);
	}

	@Override
	public @Nullable
	Long getInternalId() {
		return internalId;
	}
}
