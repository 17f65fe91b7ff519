/*
 * Holds the earliest and latest date-time and date values that Jira fields accept. The four limits
 * are parsed once from ISO 8601 strings into a single shared default instance, which callers reach
 * through getDefaultConstraint.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;

import java.util.Date;

public class JiraDateConstraints {

	private static final JiraDateConstraints DEFAULT_CONSTRAINT = 
			new JiraDateConstraints("1947-01-01T08:00:00.000+0000", "2036-12-30T23:59:00.000+0000",
								"1947-01-01", "2036-12-30");

	private final Date minDateTime;
	private final Date maxDateTime;
	private final Date minDate;
	private final Date maxDate;

	/**
	 * Private, so the shared default built from the strings above is the only instance; the first
	 * two strings are parsed as date-times and the last two as plain dates.
	 */
	private JiraDateConstraints(String minDateTime, String maxDateTime,
			String minDate, String maxDate) {
		super();
		this.minDateTime = DateTimeFieldBuilder.newIso8601DateTime(minDateTime);
		this.maxDateTime = DateTimeFieldBuilder.newIso8601DateTime(maxDateTime);
		this.minDate = DateFieldBuilder.newIso8601Date(minDate);
		this.maxDate = DateFieldBuilder.newIso8601Date(maxDate);
	}

	/**
	 * @return default constraints as used by JIRA
	 */
	public static JiraDateConstraints getDefaultConstraint() {
		return DEFAULT_CONSTRAINT;
	}

	/**
	 * @return the minimum allowable datetime
	 */
	public Date getMinDateTime() {
		// Returns a fresh copy because Date is mutable and the stored value belongs to the shared
		// default. Handing out the field itself would let one caller shift the limit for every
		// other caller, and the other getters copy for the same reason.
		return new Date(minDateTime.getTime());
	}

	/**
	 * @return the maximum allowable datetime
	 */
	public Date getMaxDateTime() {
		return new Date(maxDateTime.getTime());
	}

	/**
	 * @return the minimum allowable date
	 */
	public Date getMinDate() {
		return new Date(minDate.getTime());
	}

	/** 
	 * @return the maximum allowable date
	 */
	public Date getMaxDate() {
		return new Date(maxDate.getTime());
	}


}
