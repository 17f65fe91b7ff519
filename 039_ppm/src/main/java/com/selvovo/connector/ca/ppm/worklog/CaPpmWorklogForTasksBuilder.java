/*
 * Selects the timesheet entries whose internal task ID equals the given task. It gives each
 * worklog an ID of the form timesheetId:assignmentId:yyyy-MM-dd, built by CaPpmWorklogUtil.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForRead;

public class CaPpmWorklogForTasksBuilder extends CaPpmWorklogsBuilder {

    private final Long internalTaskId;

    public CaPpmWorklogForTasksBuilder(Long internalTaskId, ArtifactService artifactService) {
        super(artifactService);
        this.internalTaskId = Preconditions.checkNotNull(internalTaskId, "Must provide an internalTaskId");
    }

    @Override
    protected boolean isTimeSheetEntryForArtifact(TimeSheetEntryForRead timeSheetEntry) {
        // equals is called on the non-null field, so an entry with no task ID yields false rather
        // than an exception.
        return Preconditions.checkNotNull(internalTaskId).equals(timeSheetEntry.getInternalTaskId());
    }

    @Override
    protected String createWorklogId(TimeSheetForRead timeSheet, TimeSheetEntryForRead timeSheetEntry, Actual actual) {
        // An entry without an assignment ID fails here with a NullPointerException.
        return CaPpmWorklogUtil.constructWorklogIdForTasks(timeSheet.getTimeSheetId(), Preconditions
                .checkNotNull(timeSheetEntry.getAssignmentId()), actual.getDate());
    }

}
