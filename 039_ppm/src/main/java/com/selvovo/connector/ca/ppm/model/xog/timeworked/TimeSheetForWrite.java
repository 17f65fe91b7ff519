/*
 * Builds the timesheet element written back to the server, either as a replacement for a sheet
 * that was read or as a new sheet. copyFrom carries over ID, resource, version and status from a
 * TimeSheetForRead, marks it "replace" and converts each entry with
 * TimeSheetEntryForWrite.copyFrom. The public constructor instead starts a blank sheet marked
 * "add". Entries are then appended through addTimeSheetEntry.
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
public class TimeSheetForWrite {
	/**
	 * Throws NullPointerException if the read sheet lacks an ID or resource, because those getters
	 * check for null.
	 */
	static TimeSheetForWrite copyFrom(TimeSheetForRead timeSheetForRead) {
		TimeSheetForWrite timeSheetForWrite = new TimeSheetForWrite();
		timeSheetForWrite.timeSheetId = timeSheetForRead.getTimeSheetId();
		timeSheetForWrite.resourceId = timeSheetForRead.getResourceId();
		timeSheetForWrite.version = timeSheetForRead.getVersion();
		timeSheetForWrite.status = timeSheetForRead.getStatus();
		// Marks the sheet as an update of an existing one, in contrast to the "add" set by the
		// public constructor.
		timeSheetForWrite.action = "replace";
		timeSheetForWrite.timeSheetEntries = copyTimeSheetEntries(timeSheetForRead.getTimeSheetEntries());
		return timeSheetForWrite;
	}

	/**
	 * Converts entries in their original order; an empty input gives an empty, mutable list, which
	 * is then written as an empty TimeSheetEntries wrapper.
	 */
	private static List<TimeSheetEntryForWrite> copyTimeSheetEntries(
			List<TimeSheetEntryForRead> timeSheetEntriesForRead) {
		List<TimeSheetEntryForWrite> timeSheetEntriesForWrite = new ArrayList<TimeSheetEntryForWrite>();
		for (TimeSheetEntryForRead timeSheetEntryForRead : timeSheetEntriesForRead) {
			timeSheetEntriesForWrite.add(TimeSheetEntryForWrite.copyFrom(timeSheetEntryForRead));
		}
		return timeSheetEntriesForWrite;
	}

	@XmlAttribute(name = "ID", required = true)
	@Nullable
	private Long timeSheetId;

	@XmlAttribute(name = "resourceID", required = true)
	@Nullable
	private String resourceId;

	@XmlAttribute(name = "version", required = true)
	@Nullable
	private Long version;

	@XmlAttribute(name = "status", required = true)
	@Nullable
	private TimeSheetStatus status;

	@XmlAttribute(name = "action")
	@Nullable
	private String action;

	@XmlElementWrapper(name = "TimeSheetEntries")
	@XmlElement(name = "TimeSheetEntry")
	@Nullable
	private List<TimeSheetEntryForWrite> timeSheetEntries;

	private TimeSheetForWrite() {
		// no-op for jaxb
	}

	/**
	 * Starts a new sheet for one resource with ID -1, version 1, status OPEN and action "add"; it
	 * has no entries until addTimeSheetEntry is called.
	 */
	public TimeSheetForWrite(String resourceId) {
		this.resourceId = resourceId;
		this.timeSheetId = -1L;
		this.status = TimeSheetStatus.OPEN;
		this.version = 1L;
		this.action = "add";
	}

	@Nullable
	public Long getTimeSheetId() {
		return timeSheetId;
	}

	@Nullable
	public String getResourceId() {
		return resourceId;
	}

	public TimeSheetStatus getStatus() {
		// Both constructors that callers can reach set a status, so this only throws for an
		// instance whose status stayed null.
		return Preconditions.checkNotNull(status);
	}

	@Nullable
	public Long getVersion() {
		return version;
	}

	@Nullable
	public String getAction() {
		return action;
	}

	public List<TimeSheetEntryForWrite> getTaskTimeSheetEntries() {
		// Returns an immutable empty list when nothing was added, so callers must add through
		// addTimeSheetEntry.
		return MoreObjects.firstNonNull(timeSheetEntries, ImmutableList.<TimeSheetEntryForWrite> of());
	}

	public void addTimeSheetEntry(TimeSheetEntryForWrite entry) {
		// Creates the list on first use; checkNotNull below then only narrows the nullable field
		// and can't throw.
		if (timeSheetEntries == null) {
			timeSheetEntries = new ArrayList<TimeSheetEntryForWrite>();
		}
		Preconditions.checkNotNull(timeSheetEntries).add(entry);
	}

}
