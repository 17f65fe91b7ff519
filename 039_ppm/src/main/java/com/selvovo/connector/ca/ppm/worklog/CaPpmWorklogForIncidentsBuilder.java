/*
 * Selects the timesheet entries that record time against one external incident, matched by both
 * tracking ID and investment ID. It gives each resulting worklog an ID made of the timesheet ID,
 * tracking ID, investment ID and actual date. The collecting and conversion loop is inherited from
 * CaPpmWorklogsBuilder, so this subclass only supplies the match and the ID.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.Actual;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetForRead;

public class CaPpmWorklogForIncidentsBuilder extends CaPpmWorklogsBuilder {

    private final String trackingId;

    private final ValueWithLabel investment;

    public CaPpmWorklogForIncidentsBuilder(String trackingId, ValueWithLabel investment, ArtifactService artifactService) {
        super(artifactService);
        this.trackingId = Preconditions.checkNotNull(trackingId, "Must provide a trackingId");
        this.investment = Preconditions.checkNotNull(investment, "Must provide an investment");
    }

    @Override
    protected boolean isTimeSheetEntryForArtifact(TimeSheetEntryForRead timeSheetEntry) {
        // Both IDs must match, so an entry with the same tracking ID under another investment is
        // skipped.
        return trackingId.equals(timeSheetEntry.getExternalIncidentId())
                && investment.getId().equals(timeSheetEntry.getExternalIncidentInvestmentId());
    }

    @Override
    protected String createWorklogId(TimeSheetForRead timeSheet, TimeSheetEntryForRead timeSheetEntry, Actual actual) {
        Long timeSheetId = timeSheet.getTimeSheetId();
        String investmentId = timeSheetEntry.getExternalIncidentInvestmentId();
        // For an entry that passed the match, investmentId equalled a non-null value, so this null
        // check cannot fail there.
        return CaPpmWorklogUtil.constructWorklogIdForIncidents(timeSheetId, trackingId,
                Preconditions.checkNotNull(investmentId), actual.getDate());
    }

}
