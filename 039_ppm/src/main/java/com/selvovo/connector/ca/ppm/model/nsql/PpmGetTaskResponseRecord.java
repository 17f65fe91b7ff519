/*
 * Exposes a task row's generic fields through typed getters, including the project info needed by
 * PpmProjectInfo. Each getter uses the checked lookup, so a column the query did not select throws
 * IllegalStateException. hasExternalId uses the plain lookup instead, and it guards the length
 * check.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Strings;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponseRecord.AssignmentPoolMode;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

public class PpmGetTaskResponseRecord extends PpmGenericObjectRecord implements PpmProjectInfo {

	public static final String NSQL_GANTT_CHART_SEQUENCE_ID = "prwbssequence";

	@Override
	public Long getInternalId() {
		// Parses the checked string; non-numeric text throws NumberFormatException.
		return Long.valueOf(getFieldValueChecked(PpmTask.internalId()));
	}

	public String getExternalId() {
		return getFieldValueChecked(PpmTask.externalId());
	}

	@Override
	public String getProjectExternalId() {
		return getFieldValueChecked("projectexternalid");
	}

	@Override
	public String getProjectName() {
		return getFieldValueChecked("projectname");
	}

	@Override
	public AssignmentPoolMode getProjectAssignmentPoolMode() {
		String assignmentPoolMode = getFieldValueChecked("projectassignmentpoolmode");
		// For example, "0" gives TEAM_MODE and "2" gives RESOURCE_MODE; non-numeric text throws
		// NumberFormatException.
		return AssignmentPoolMode.toAssignmentPoolMode(Integer.valueOf(assignmentPoolMode));
	}

	public String getGanttRowNumber() {
		return getFieldValueChecked(NSQL_GANTT_CHART_SEQUENCE_ID);
	}

	public String getGanttOutlineLevel() {
		return getFieldValueChecked(PpmTask.ganttOutlineLevel());
	}

	public boolean isExternalIdTooLong() {
		// hasExternalId is checked first, so a task without an external id returns false instead
		// of throwing. The limit is the maximum length constraint on the externalId field
		// template.
		if (hasExternalId()
				&& getFieldValueChecked(PpmTask.externalId()).length() > PpmTask.externalId().create()
						.getConstraints().getMaxLength()) {

			return true;
		}

		return false;
	}

	public boolean hasExternalId() {
		// Uses the plain lookup, so a missing or empty value gives false rather than an exception.
		return !Strings.isNullOrEmpty(getFieldValue(PpmTask.externalId().create().getIdentity()));
	}
}
