/*
 * One Record of a multi-select query result, holding an attribute id and its value as strings;
 * either is null when its element is absent.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetMultiSelectResponseRecord implements CaPpmObject {

	@XmlElement(name = "attributeid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String attributeId;

	@XmlElement(name = "value", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String value;

	public @Nullable String getAttributeId() {
		return attributeId;
	}

	public @Nullable String getValue() {
		return value;
	}

	@Override
	public Long getInternalId() {
		// Every call throws, so code that works on CaPpmObject records by internal id cannot use
		// these.
		throw new UnsupportedOperationException("PpmGetMultiSelectResponseRecord's do not have internal id's.");
	}
}
