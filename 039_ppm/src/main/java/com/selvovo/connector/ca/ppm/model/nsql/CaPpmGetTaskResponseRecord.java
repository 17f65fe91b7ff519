/*
 * A task row read through the generic record's field lookup. It also answers for its parent
 * project, using fields the task query returns alongside the task, such as projectname and
 * prprojectid.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Strings;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

public class CaPpmGetTaskResponseRecord extends CaPpmGenericObjectRecord implements CaPpmProjectInfo {
	public static final String NSQL_GANTT_CHART_SEQUENCE_ID = "prwbssequence";

	public String getExternalId() {
		return getFieldValueChecked(CaPpmTask.externalId());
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
		// The mode arrives as text and is parsed as an int here, so a non-numeric value throws
		// NumberFormatException.
		return AssignmentPoolMode.toAssignmentPoolMode(Integer.parseInt(assignmentPoolMode));
	}

	@Override
	public Long getProjectInternalId() {
		// Long.valueOf parses the text, so a non-numeric id throws NumberFormatException.
		return Long.valueOf(getFieldValueChecked("prprojectid"));
	}

	public String getGanttRowNumber() {
		return getFieldValueChecked(NSQL_GANTT_CHART_SEQUENCE_ID);
	}

	public String getGanttOutlineLevel() {
		return getFieldValueChecked(CaPpmTask.ganttOutlineLevel());
	}

	public boolean isExternalIdTooLong() {
		// The limit is 16 characters for tasks, compared with 20 for projects; for example, a
		// 17-character task id is too long.
		return hasExternalId() && getFieldValueChecked(CaPpmTask.externalId()).length() > 16;
	}

	public boolean hasExternalId() {
		// Reads with getFieldValue rather than the checked form, keyed by the identity of a newly
		// created externalId field. A null or empty result means the task has no id.
		return !Strings.isNullOrEmpty(getFieldValue(CaPpmTask.externalId().create().getIdentity()));
	}

	

}
