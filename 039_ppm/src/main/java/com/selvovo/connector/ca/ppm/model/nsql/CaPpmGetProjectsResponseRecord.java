/*
 * A project row read through the generic record's field lookup. It supplies project info from the
 * project schema's external id, name and assignment pool fields.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Strings;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

public class CaPpmGetProjectsResponseRecord extends CaPpmGenericObjectRecord implements CaPpmProjectInfo {

	@Override
	public Long getProjectInternalId() {
		return super.getInternalId();
	}

	@Override
	public String getProjectExternalId() {
		return getFieldValueChecked(CaPpmProject.externalId());
	}

	public boolean isExternalIdTooLong() {
		// An id longer than 20 characters counts as too long, so 21 characters gives true. The
		// length is read only after hasExternalId returns true, so a null or empty id gives false.
		return hasExternalId() && getProjectExternalId().length() > 20;
	}

	public boolean hasExternalId() {
		return !Strings.isNullOrEmpty(getProjectExternalId());
	}

	@Override
	public String getProjectName() {
		return getFieldValueChecked(CaPpmProject.name());
	}

	@Override
	public AssignmentPoolMode getProjectAssignmentPoolMode() {
		return AssignmentPoolMode.toAssignmentPoolMode(getFieldValueChecked(CaPpmProject.assignmentPool()));
	}
}
