/*
 * Read-only view of a project's ids, name and assignment pool mode, with converters from the
 * server's numeric mode code.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

public interface CaPpmProjectInfo {

	Long getProjectInternalId();

	String getProjectExternalId();

	String getProjectName();

	AssignmentPoolMode getProjectAssignmentPoolMode();

	public enum AssignmentPoolMode {
		TEAM_MODE, RESOURCE_MODE;
		/**
		 * 0 gives TEAM_MODE; any other value, such as 1 or -1, gives RESOURCE_MODE.
		 */
		static AssignmentPoolMode toAssignmentPoolMode(int assignmentPoolMode) {
			return (assignmentPoolMode == 0) ? TEAM_MODE : RESOURCE_MODE;
		}

		static AssignmentPoolMode toAssignmentPoolMode(String assignmentPoolModeNumber) {
			// Throws IllegalStateException for text that is not an integer, e.g. "x"; "0" gives
			// TEAM_MODE and "3" gives RESOURCE_MODE.
			Preconditions.checkState(Ints.tryParse(assignmentPoolModeNumber) != null);
			return (Ints.tryParse(assignmentPoolModeNumber) == 0) ? TEAM_MODE : RESOURCE_MODE;
		}
	}
}
