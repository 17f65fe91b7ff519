/*
 * Binds the time-period builder to one task, given by an internal task id and an external project
 * id. Both are checked for null when a build starts. Existing entries match on the task id alone,
 * while new entries carry both values.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForWrite;

import java.text.MessageFormat;

class CaPpmTimePeriodsForTasksBuilder extends CaPpmTimePeriodsBuilder {

	private final Long internalTaskId;
	private final String externalProjectId;

	CaPpmTimePeriodsForTasksBuilder(Long internalTaskId, String externalProjectId) {
		this.internalTaskId = internalTaskId;
		this.externalProjectId = externalProjectId;
	}

	@Override
	protected void checkArtifactIdentifiers() {
		Preconditions.checkNotNull(internalTaskId, "Must provide internalTaskId");
		Preconditions.checkNotNull(externalProjectId, "Must provide externalProjectId");
	}

	@Override
	protected String getArtifactLogIdentity() {
		// Produces "projectId:taskId" for the generic failure message.
		return MessageFormat.format("{0}:{1}", externalProjectId, internalTaskId);
	}

	@Override
	protected TimeSheetEntryForWrite createTimeSheetEntryForWrite() {
		return new TimeSheetEntryForWrite(internalTaskId, externalProjectId);
	}

	@Override
	protected boolean matchesArtifact(TimeSheetEntryForWrite timeSheetEntry) {
		return Preconditions.checkNotNull(internalTaskId).equals(timeSheetEntry.getInternalTaskId());
	}

}
