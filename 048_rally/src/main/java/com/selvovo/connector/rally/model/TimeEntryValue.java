/*
 * A Reference to one time entry value: a "yyyy-MM-dd" date string and a number of hours. The date
 * is parsed into a Date only when it is asked for.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.rally.RallyConstants;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class TimeEntryValue extends Reference {

	@SerializedName("DateVal")
	@Nullable
	private String dateVal;

	/**
	 * A missing Hours field leaves the primitive default 0.0.
	 */
	@SerializedName("Hours")
	private double hours;

	public TimeEntryValue() {

	}

	@Nullable
	public Date getEntryDate() {
		if (dateVal == null) {
			return null;
		}
		// A new format is built on each call, so no formatter state is shared between calls.
		DateFormat dateFormat = RallyConstants.createDateTimeFormat("yyyy-MM-dd");

		try {
			return dateFormat.parse(dateVal);
		} catch (ParseException e) {
			// Wraps the parse error with the raw text and this entry's URI so that the failing
			// record can be found.
			throw new ConnectorException(MessageFormat.format("Could not parse date \"{0}\" for time entry {1}",
					dateVal, getReferenceUri()), e);
		}
	}

	public double getHours() {
		return hours;
	}

}
