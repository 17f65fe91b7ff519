/*
 * Read-only view of a project's external id, its name and its assignment pool mode.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

public interface PpmProjectInfo {
	public String getProjectExternalId();

	public String getProjectName();

	public PpmGetProjectsResponseRecord.AssignmentPoolMode getProjectAssignmentPoolMode();
}
