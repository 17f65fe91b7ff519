/*
 * Filter for the projects query; both constructors take the query id from NsqlQueryId.forProjects.
 * The optional internal id is written as projectinternalid, and JAXB leaves the element out when
 * it is null, as after the no-arg constructor.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlElement;

public class PpmProjectQueryFilter extends PpmQueryFilter {

	@XmlElement(name = "projectinternalid", namespace = "http://www.niku.com/xog/Query")
	private String internalProjectId;

	public PpmProjectQueryFilter() {
		super(NsqlQueryId.forProjects());
	}

	public PpmProjectQueryFilter(String internalId) {
		super(NsqlQueryId.forProjects());
		this.internalProjectId = internalId;
	}

}
