/*
 * Holds a timesheet as unmarshalled from XML: its ID, resource, version, status, an optional
 * adjusted-sheet ID and its entries in a namespaced TimeSheetEntries wrapper. Getters for ID and
 * resource throw NullPointerException when the attribute was absent, so those two act as
 * mandatory. getVersion and getStatus are package-private and feed TimeSheetForWrite.copyFrom.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeSheetForRead {

	@XmlAttribute(name = "ID", required = true)
	@Nullable
	private Long timeSheetId;

	@XmlAttribute(name = "adjustedTimeSheetID")
	@Nullable
	private Long adjustedTimeSheetId;

	@XmlAttribute(name = "resourceID", required = true)
	@Nullable
	private String resourceId;

	@XmlAttribute(name = "version", required = true)
	@Nullable
	private Long version;

	@XmlAttribute(name = "status", required = true)
	@Nullable
	private TimeSheetStatus status;

	/**
	 * Unlike the write side, the wrapper and entries carry an explicit namespace, which must match
	 * the incoming document for entries to bind.
	 */
	@XmlElementWrapper(name = "TimeSheetEntries", namespace = "http://www.niku.com/xog/Object")
	@XmlElement(name = "TimeSheetEntry", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private List<TimeSheetEntryForRead> timeSheetEntries;

	public Long getTimeSheetId() {
		return Preconditions.checkNotNull(timeSheetId);
	}

	@Nullable
	public Long getAdjustedTimeSheetId() {
		return adjustedTimeSheetId;
	}

	public String getResourceId() {
		return Preconditions.checkNotNull(resourceId);
	}

	@Nullable
	Long getVersion() {
		return version;
	}

	public List<TimeSheetEntryForRead> getTimeSheetEntries() {
		// Returns an immutable copy, so callers can't change this sheet's entries; absent entries
		// give an empty list instead of null.
		return timeSheetEntries == null ? ImmutableList.<TimeSheetEntryForRead> of()
				: ImmutableList.copyOf(timeSheetEntries);
	}

	@Nullable
	TimeSheetStatus getStatus() {
		return status;
	}

}
