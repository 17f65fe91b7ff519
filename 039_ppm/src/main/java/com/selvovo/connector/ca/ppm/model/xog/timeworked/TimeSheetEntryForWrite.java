/*
 * Maps one timesheet entry to the XML element written back in a timesheet update, with IDs as
 * attributes and daily actuals in a DailyActuals wrapper. An entry is either copied field by field
 * from a read entry by copyFrom, or built new from an incident pair or a task and project pair.
 * New entries gain actuals through addActual. The field names differ from the XML names they bind
 * to, so a maintainer should go by the annotations when matching them to the wire format.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeSheetEntryForWrite {
	/**
	 * Copies every ID field unchanged and puts the actuals into a new ArrayList, so the copy's
	 * list can be added to without touching the read entry; the Actual objects themselves are
	 * shared.
	 */
	static TimeSheetEntryForWrite copyFrom(TimeSheetEntryForRead timeSheetEntryForRead) {
		TimeSheetEntryForWrite timeSheetEntryForWrite = new TimeSheetEntryForWrite();
		timeSheetEntryForWrite.assignmentId = timeSheetEntryForRead.getAssignmentId();
		timeSheetEntryForWrite.internalTaskId = timeSheetEntryForRead.getInternalTaskId();
		timeSheetEntryForWrite.projectId = timeSheetEntryForRead.getProjectId();
		timeSheetEntryForWrite.chargeCodeId = timeSheetEntryForRead.getChargeCodeId();
		timeSheetEntryForWrite.externalTaskId = timeSheetEntryForRead.getExternalTaskId();
		timeSheetEntryForWrite.externalIncidentId = timeSheetEntryForRead.getExternalIncidentId();
		timeSheetEntryForWrite.externalIncidentInvestmentId = timeSheetEntryForRead.getExternalIncidentInvestmentId();
		timeSheetEntryForWrite.actuals = new ArrayList<Actual>(timeSheetEntryForRead.getActuals());
		return timeSheetEntryForWrite;
	}

	@XmlAttribute(name = "assignmentID")
	@Nullable
	private Long assignmentId;

	@XmlAttribute(name = "internalTaskID")
	@Nullable
	private Long internalTaskId;

	@XmlAttribute(name = "projectID")
	@Nullable
	private String projectId;

	@XmlAttribute(name = "chargeCodeID")
	@Nullable
	private String chargeCodeId;

	/**
	 * Holds the external task ID but is written as the taskID attribute.
	 */
	@XmlAttribute(name = "taskID")
	@Nullable
	private String externalTaskId;

	/**
	 * Written as the incidentCode attribute, not as an ID attribute.
	 */
	@XmlAttribute(name = "incidentCode")
	@Nullable
	private String externalIncidentId;

	@XmlAttribute(name = "incidentInvestmentCode")
	@Nullable
	private String externalIncidentInvestmentId;

	/**
	 * Stays null until the first actual is added, so an entry with no actuals has no DailyActuals
	 * wrapper in the XML, while an empty list would write an empty one.
	 */
	@XmlElementWrapper(name = "DailyActuals")
	@XmlElement(name = "Actual")
	@Nullable
	private List<Actual> actuals;

	private TimeSheetEntryForWrite() {
		// no-op for jaxb
	}

	/**
	 * For an entry charged to an incident: only the two incident codes are set and the task fields
	 * stay null.
	 */
	public TimeSheetEntryForWrite(String externalIncidentId, String externalIncidentInvestmentId) {
		this.externalIncidentId = externalIncidentId;
		this.externalIncidentInvestmentId = externalIncidentInvestmentId;
	}

	/**
	 * For an entry charged to a task: only the internal task ID and project ID are set.
	 */
	public TimeSheetEntryForWrite(Long internalTaskId, String projectId) {
		this.internalTaskId = internalTaskId;
		this.projectId = projectId;
	}

	@Nullable
	public Long getInternalTaskId() {
		return internalTaskId;
	}

	@Nullable
	public Long getAssignmentId() {
		return assignmentId;
	}

	@Nullable
	public String getProjectId() {
		return projectId;
	}

	@Nullable
	public String getExternalTaskId() {
		return externalTaskId;
	}

	@Nullable
	public String getChargeCodeId() {
		return chargeCodeId;
	}

	@Nullable
	public String getExternalIncidentId() {
		return externalIncidentId;
	}

	@Nullable
	public String getExternalIncidentInvestmentId() {
		return externalIncidentInvestmentId;
	}

	public List<Actual> getActuals() {
		// With no actuals this returns an immutable empty list, so callers can't add to it; use
		// addActual instead.
		return MoreObjects.firstNonNull(actuals, ImmutableList.<Actual> of());
	}

	public void addActual(Actual actual) {
		// Creates the list on first use, which keeps the wrapper out of the XML until there is at
		// least one actual.
		if (actuals == null) {
			actuals = new ArrayList<Actual>();
		}
		// The list is non-null at this point, so checkNotNull never throws here; it only narrows
		// the @Nullable field for the null checker.
		Preconditions.checkNotNull(actuals).add(actual);
	}

}
