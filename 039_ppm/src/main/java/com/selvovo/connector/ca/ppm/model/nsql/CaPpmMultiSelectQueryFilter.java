/*
 * A filter bound to the multi-select query id. It carries the object type and internal object id
 * given at construction, which are final and stored without checks.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlElement;

/**
 * Holds the objecttypeid and internalobjectid filters of
 * the multi-select NSQL query.
 */
public class CaPpmMultiSelectQueryFilter extends CaPpmQueryFilter {

	@XmlElement(name = "objecttypeid", namespace = "http://www.niku.com/xog/Query")
	private final String objectTypeId;
	
	@XmlElement(name = "internalobjectid", namespace = "http://www.niku.com/xog/Query")
	private final String internalObjectId;
	
	public CaPpmMultiSelectQueryFilter(String objectTypeId, String internalObjectId){
		super(NsqlQueryId.forMultiSelects());
		this.objectTypeId = objectTypeId;
		this.internalObjectId = internalObjectId;
	}
}
