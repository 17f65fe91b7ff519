/*
 * One multi-select entry that pairs an attribute id with a value; it has no internal id.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

public class PpmGetMultiSelectResponseRecord implements PpmObject {

	@XmlElement(name = "attributeid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String attributeId;

	@XmlElement(name = "value", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String value;

	public String getAttributeId() {
		return attributeId;
	}

	public String getValue() {
		return value;
	}

	@Override
	public Long getInternalId() {
		// This always throws, so these records cannot be handled as generic PpmObjects keyed by
		// internal id.
		throw new UnsupportedOperationException("PpmGetMultiSelectResponseRecord's do not have internal id's.");
	}

}
