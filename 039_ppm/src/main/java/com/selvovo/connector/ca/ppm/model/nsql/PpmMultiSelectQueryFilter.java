/*
 * Holds the object type id and internal object id that the multi-select query filters on, both
 * fixed at construction.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlElement;

/**
 * Filter for the multi-select values of a single object.
 * 
 */
public class PpmMultiSelectQueryFilter extends PpmQueryFilter {

	@XmlElement(name = "objecttypeid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private final String objectTypeId;

	@XmlElement(name = "internalobjectid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private final String internalObjectId;

	public PpmMultiSelectQueryFilter(String objectTypeId, String internalObjectId) {
		// Binds this filter to the multi-select query id; both values are stored as given, with no
		// null checks.
		super(NsqlQueryId.forMultiSelects());
		this.objectTypeId = objectTypeId;
		this.internalObjectId = internalObjectId;
	}

}
