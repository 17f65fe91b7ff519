/*
 * Binds the time-period builder to one incident, reading its formatted id and investment once at
 * construction. New entries are created with both values. An existing entry matches only when both
 * its incident id and its investment id are equal to them. A missing investment makes a build
 * throw NullPointerException before any worklog is processed.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimeSheetEntryForWrite;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

import java.text.MessageFormat;

class CaPpmTimePeriodsForIncidentsBuilder extends CaPpmTimePeriodsBuilder {

	private final String externalId;
	private final ValueWithLabel investment;

	CaPpmTimePeriodsForIncidentsBuilder(Artifact artifact) {
		externalId = artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
		investment = artifact.getAttributeChecked(CaPpmIncident.INVESTMENT);
	}

	@Override
	protected void checkArtifactIdentifiers() {
		Preconditions.checkNotNull(investment, "Must provide an investment to submit time worked on incident.");
	}

	@Override
	protected String getArtifactLogIdentity() {
		// Produces "formattedId:investmentId", which fills the task slot of the generic failure
		// message.
		return MessageFormat.format("{0}:{1}", externalId, investment.getId());
	}

	@Override
	protected TimeSheetEntryForWrite createTimeSheetEntryForWrite() {
		return new TimeSheetEntryForWrite(externalId, investment.getId());
	}

	@Override
	protected boolean matchesArtifact(TimeSheetEntryForWrite timeSheetEntry) {
		// The incident id is compared first; the investment id is also required, so the same
		// incident under another investment does not match.
		return isSameIncident(timeSheetEntry) && isSameInvestment(timeSheetEntry);
	}

	private boolean isSameInvestment(TimeSheetEntryForWrite timeSheetEntry) {
		return investment.getId().equals(timeSheetEntry.getExternalIncidentInvestmentId());
	}

	private boolean isSameIncident(TimeSheetEntryForWrite timeSheetEntry) {
		return externalId.equals(timeSheetEntry.getExternalIncidentId());
	}

}
