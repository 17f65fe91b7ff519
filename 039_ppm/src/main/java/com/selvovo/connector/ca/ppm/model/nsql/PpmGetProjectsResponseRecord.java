/*
 * One project row with internal and external ids, a name and a numeric assignment pool mode.
 * Through PpmProjectInfo the pool mode is exposed as an enum.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;

public class PpmGetProjectsResponseRecord implements PpmObject, PpmProjectInfo {

	@XmlElement(name = "projectinternalid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private long internalId;

	@XmlElement(name = "projectexternalid", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String externalId;

	@XmlElement(name = "projectname", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private String name;

	/**
	 * Raw integer from the query; 0 maps to team mode and any other value to resource mode. A
	 * missing element also reads as 0.
	 */
	@XmlElement(name = "projectassignmentpoolmode", namespace = PpmNsqlNamespaces.QUERY_NAMESPACE)
	private int assignmentPoolMode;

	@Override
	public Long getInternalId() {
		return internalId;
	}

	@Override
	public String getProjectExternalId() {
		return externalId;
	}

	@Override
	public String getProjectName() {
		return name;
	}

	@Override
	public AssignmentPoolMode getProjectAssignmentPoolMode() {
		return AssignmentPoolMode.toAssignmentPoolMode(assignmentPoolMode);
	}

	public enum AssignmentPoolMode {
		TEAM_MODE, RESOURCE_MODE;
		public static AssignmentPoolMode toAssignmentPoolMode(int assignmentPoolMode) {
			// Only 0 yields TEAM_MODE; any other value, for example 1 or -1, yields RESOURCE_MODE.
			return assignmentPoolMode == 0 ? TEAM_MODE : RESOURCE_MODE;
		}
	}
}
