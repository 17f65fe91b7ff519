/*
 * A Reference to a time entry item that carries its user and its week start as a raw "yyyy-MM-dd"
 * string. The string is parsed into a Date only on request.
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

public class TimeEntryItem extends Reference {

	@SerializedName("User")
	@Nullable
	private Reference user;

	@SerializedName("WeekStartDate")
	@Nullable
	private String weekStartDate;

	public TimeEntryItem() {

	}

	@Nullable
	public Reference getUser() {
		return user;
	}

	@Nullable
	public Date getWeekStartDate() {
		if (weekStartDate == null) {
			return null;
		}
		// A new format is built on each call, so no formatter state is shared between calls.
		DateFormat dateFormat = RallyConstants.createDateTimeFormat("yyyy-MM-dd");

		try {
			return dateFormat.parse(weekStartDate);
		} catch (ParseException e) {
			// Wraps the parse error with the raw text and this item's URI so that the failing
			// record can be found.
			throw new ConnectorException(MessageFormat.format(
					"Could not parse week start date \"{0}\" for time entry item {1}", weekStartDate,
					getReferenceUri()), e);
		}
	}

}
