/*
 * Binds one time sheet entry element, and every field stays null until it is filled from XML. Each
 * getter except getStartDate returns its field or throws NullPointerException through
 * Preconditions.checkNotNull when the element was missing, so callers get a failure instead of a
 * null.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.Dates;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class XmlTimeSheeEntry {

	@XmlElement(name="itemId")
	private @Nullable String itemId;
	
	@XmlElement(name="timeCode")
	private @Nullable String timeCode;
	
	@XmlElement(name="timeCodeId")
	private @Nullable String timeCodeId;
	
	@XmlElement(name="startDate")
	private @Nullable String startDateString;
	
	@XmlElement(name="timeSpent")
	private @Nullable Long timeSpent;
	
	@XmlElement(name="creator")
	private @Nullable RtcPerson creator;

	public String getItemIdChecked() {
		return Preconditions.checkNotNull(itemId);
	}

	public String getTimeCodeChckeded() {
		return Preconditions.checkNotNull(timeCode);
	}

	public String getTimeCodeIdChecked() {
		return Preconditions.checkNotNull(timeCodeId);
	}

	/**
	 * Checks the raw startDate text for null first, then parses it with a freshly built Dates
	 * parser on every call, so repeated calls parse the text again.
	 */
	public Date getStartDate() {
		return Dates.newDatesBuilder().create().parse(Preconditions.checkNotNull(startDateString));
	}

	public Long getTimeSpentChecked() {
		return Preconditions.checkNotNull(timeSpent);
	}

	public RtcPerson getCreatorChecked() {
		return Preconditions.checkNotNull(creator);
	}

}
