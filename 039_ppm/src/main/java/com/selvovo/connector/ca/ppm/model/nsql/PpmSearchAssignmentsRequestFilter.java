/*
 * Filter for the assignments query that restricts the search by one task id. The id is a primitive
 * long, so the assignmenttaskid element is always written.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlElement;

public class PpmSearchAssignmentsRequestFilter extends PpmQueryFilter {
	@XmlElement(name = "assignmenttaskid", namespace = "http://www.niku.com/xog/Query")
	private final long taskId;

	public PpmSearchAssignmentsRequestFilter(long taskId) {
		super(NsqlQueryId.forAssignments());
		this.taskId = taskId;
	}

}
