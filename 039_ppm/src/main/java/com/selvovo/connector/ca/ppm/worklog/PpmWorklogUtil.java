/*
 * Holds the unit constants, error texts and date conversions that the worklog code shares,
 * including the colon-joined worklog id. Every format and parse uses a new SimpleDateFormat with
 * US locale in UTC, so calls share no formatter state.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class PpmWorklogUtil {

	/**
	 * Kept as a double so that millisecond counts divide into fractional hours.
	 */
	public static final double MILLIS_PER_HOUR = 60d * 60d * 1000d;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic and well inside the int range.
	 */
	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	public static final String MISSING_TIME_SHEET_ID = "Missing TimeSheet ID";
	public static final String MISSING_ASSIGNMENT_ID = "Missing assignmentID";
	public static final String MISSING_ACTUAL_DATE = "Missing actualDate";
	public static final String INVALID_WORKLOG_ID = "Invalid worklog id";
	private static final String SEPARATOR = ":";
	private static final String ACTUAL_DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_PERIOD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String TIME_PERIOD_UI_DATE_FORMAT = "M/d/yyyy";

	private PpmWorklogUtil() {
	}

	/**
	 * Joins the parts with colons; timeSheetId 12 and assignmentId 34 give "12:34:" followed by
	 * the UTC yyyy-MM-dd date. A null part throws NullPointerException with the matching MISSING_
	 * text.
	 */
	public static String constructWorklogId(Long timeSheetId, Long assignmentId, Date actualDate) {
		return Preconditions.checkNotNull(timeSheetId, MISSING_TIME_SHEET_ID) + SEPARATOR
				+ Preconditions.checkNotNull(assignmentId, MISSING_ASSIGNMENT_ID) + SEPARATOR
				+ dateToActualDateString(Preconditions.checkNotNull(actualDate, MISSING_ACTUAL_DATE));
	}

	public static String dateToActualDateString(Date date) {
		return formatDate(date, ACTUAL_DATE_FORMAT);
	}

	public static Date actualDateStringToDate(String dateString) {
		return parseDate(dateString, ACTUAL_DATE_FORMAT, "actual");
	}

	public static String dateToTimePeriodDateString(Date date) {
		return formatDate(date, TIME_PERIOD_DATE_FORMAT);
	}

	public static Date timePeriodDateStringToDate(String dateString) {
		return parseDate(dateString, TIME_PERIOD_DATE_FORMAT, "time period");
	}

	public static String dateToTimePeriodUiDateString(Date date) {
		return formatDate(date, TIME_PERIOD_UI_DATE_FORMAT);
	}

	private static String formatDate(Date date, String dateFormat) {
		return dateFormat(dateFormat).format(date);
	}

	/**
	 * A ParseException becomes an IllegalStateException naming the kind of date and the string; by
	 * default SimpleDateFormat parses leniently and reads only a leading match.
	 */
	private static Date parseDate(String dateString, String dateFormat, String objectType) {
		try {
			return dateFormat(dateFormat).parse(dateString);
		} catch (ParseException e) {
			throw new IllegalStateException(MessageFormat.format("Failed to parse {0} date: ''{1}''", objectType,
					dateString), e);
		}
	}

	/**
	 * A new instance per call avoids sharing SimpleDateFormat, which is not thread-safe; UTC keeps
	 * day boundaries independent of the host time zone.
	 */
	private static DateFormat dateFormat(String formatString) {
		SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
