/*
 * Time period sent in a write request, built in one of two ways. copyFrom clones a period read
 * from the server, keeping its date strings and flag and converting each time sheet with
 * TimeSheetForWrite.copyFrom. The Date constructor opens a new one-day period for a worklog date.
 * Time sheets are then added with addTimeSheet or replaced with setTimeSheets before the period
 * goes into CaPpmTimePeriodNikuDataBusForWrite.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWorklogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimePeriodForWrite {
	/**
	 * Equals 86,400,000, which fits in an int and widens to long when added to a Date's time.
	 */
	private static final int MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

	@XmlAttribute(name = "start", required = true)
	private @Nullable String startDate;

	@XmlAttribute(name = "finish", required = true)
	private @Nullable String finishDate;

	@XmlAttribute(name = "openForTimeEntry")
	private @Nullable Boolean openForTimeEntry;

	@XmlElementWrapper(name = "TimeSheets")
	@XmlElement(name = "TimeSheet")
	private @Nullable List<TimeSheetForWrite> timeSheets;

	static public TimePeriodForWrite copyFrom(TimePeriodForRead timePeriodForRead) {
		TimePeriodForWrite timePeriodForWrite = new TimePeriodForWrite();
		// The raw strings are copied so the written dates keep the server's exact format; a
		// missing date stays null.
		timePeriodForWrite.startDate = timePeriodForRead.getStartDateAsString();
		timePeriodForWrite.finishDate = timePeriodForRead.getFinishDateAsString();
		timePeriodForWrite.openForTimeEntry = timePeriodForRead.isOpenForTimeEntry();
		// getTimeSheets gives an empty list when the read period had no sheets, so the copy always
		// gets a mutable list, never null.
		timePeriodForWrite.timeSheets = copyTimeSheets(timePeriodForRead.getTimeSheets());
		return timePeriodForWrite;
	}


	private static List<TimeSheetForWrite> copyTimeSheets(List<TimeSheetForRead> timeSheetsForRead) {
		// The list is a new ArrayList, so addTimeSheet can later append to a copied period.
		List<TimeSheetForWrite> timeSheetsForWrite = new ArrayList<TimeSheetForWrite>();
		for(TimeSheetForRead timeSheetForRead: timeSheetsForRead) {
			timeSheetsForWrite.add(TimeSheetForWrite.copyFrom(timeSheetForRead));
		}
		return timeSheetsForWrite;
	}
	
	@SuppressWarnings("unused")
	private TimePeriodForWrite() {
		// Note: required for JAXB marshalling
	}

	/**
	 * The period runs from the worklog date to exactly one day later and is marked open. For
	 * example, midnight on the 5th gives a start on the 5th and a finish on the 6th.
	 */
	public TimePeriodForWrite(Date worklogDate) {
		super();
		startDate = CaPpmWorklogUtil.dateToTimePeriodDateString(worklogDate);
		finishDate = CaPpmWorklogUtil.dateToTimePeriodDateString(addOneDate(worklogDate));
		openForTimeEntry = true;
	}

	private Date addOneDate(Date date) {
		// Adds a fixed 24 hours of milliseconds rather than a calendar day.
		return new Date(date.getTime() + MILLIS_PER_DAY);
	}

	public List<TimeSheetForWrite> getTimeSheets() {
		// When no sheets are set this is an immutable empty list, so sheets must be added through
		// addTimeSheet rather than through the returned list.
		return MoreObjects.firstNonNull(timeSheets, ImmutableList.<TimeSheetForWrite> of());
	}

	public Date getStartDate() {
		return CaPpmWorklogUtil.timePeriodDateStringToDate(Preconditions.checkNotNull(startDate));
	}

	public Date getFinishDate() {
		return CaPpmWorklogUtil.timePeriodDateStringToDate(Preconditions.checkNotNull(finishDate));
	}

	public Boolean isOpenForTimeEntry() {
		// Throws NullPointerException for a copied period whose source had no openForTimeEntry
		// attribute.
		return Preconditions.checkNotNull(openForTimeEntry);
	}


	public void addTimeSheet(TimeSheetForWrite timeSheet) {
		// The list is created on the first add, so a period built by the Date constructor has no
		// TimeSheets element until then.
		if (timeSheets == null) {
			timeSheets = new ArrayList<>();
		}
		// If setTimeSheets stored an immutable list, this add throws
		// UnsupportedOperationException.
		Preconditions.checkNotNull(timeSheets).add(timeSheet);
	}

	public void setTimeSheets(List<TimeSheetForWrite> timeSheets) {
		// Stores the caller's list itself, so later changes to it are written, and null removes
		// the sheets.
		this.timeSheets = timeSheets;
	}
}
