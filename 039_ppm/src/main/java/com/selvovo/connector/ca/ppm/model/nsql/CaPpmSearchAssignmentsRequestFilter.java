/*
 * Filter that limits the assignments query to one task. It sends the task id as the
 * assignmenttaskid element, and the primitive long is always present.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;

import javax.xml.bind.annotation.XmlElement;

public class CaPpmSearchAssignmentsRequestFilter extends CaPpmQueryFilter {

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "assignmenttaskid")
	private final long taskId;

	public CaPpmSearchAssignmentsRequestFilter(long taskId) {
		super(NsqlQueryId.forAssignments());
		this.taskId = taskId;
	}
}
