/*
 * One incident category row of an NSQL result, holding the internal id, code and name read from
 * XOG Query elements. Each getter returns null when its element was absent.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetIncidentCategoryResponseRecord implements CaPpmObject {
	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long internalId;

	@XmlElement(name = "code", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	String code;

	@XmlElement(name = "name", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	String name;

	@Override
	public @Nullable
	Long getInternalId() {
		return internalId;
	}

	public @Nullable
	String getName() {
		return name;
	}

	public @Nullable
	String getCode() {
		return code;
	}
}
