/*
 * Formats and parses dates in several fixed GMT or UTC text layouts, returning parse results as
 * java.sql.Timestamp values. Each layout has two SimpleDateFormat instances built in the static
 * block: an internal one used by the synchronized format and parse methods, and a public one the
 * getters hand out. The synchronized static methods all lock on the class, so only one thread at a
 * time uses the internal formatters through them. The RFC 3339 layout gets a custom number format
 * that scales its fraction-of-second field to milliseconds, and parseTimeRFC2616 chains three
 * parse methods as fallbacks.
 */
package com.ibm.team.integration.sdk.toolkit.core.utilities;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class DateUtil {
	/**
	 * Private and throwing, so the class cannot be instantiated, even through reflection.
	 */
	private DateUtil() {
		throw new UnsupportedOperationException("Instance creation is not supported."); //$NON-NLS-1$
	}


	//API

	public static synchronized String formatTimeISO8601(Date time) {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// Re-setting the zone pins the fields to GMT; the Z in the pattern is a literal character,
		// not derived from the zone, so it is correct only because the fields are GMT.
		_ISO8601DateFormatInternal.setTimeZone(_gmtTimeZoneInternal);

		return _ISO8601DateFormatInternal.format(time);
	}

	public static synchronized Timestamp parseTimeISO8601(String time) throws ParseException {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// The literal Z must be present, and with no zone field the fields are read as GMT.
		// parse(String) need not consume the whole string, and the default lenient mode rolls over
		// out-of-range fields, so month 13 becomes January of the next year.
		return new Timestamp(_ISO8601DateFormatInternal.parse(time).getTime());
	}

	public static synchronized String formatTimeRFC822(Date time) {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// DateFormat.parse may replace a formatter's zone when the text carries one, as RFC 822
		// text does, so the zone is reset to GMT before each format to keep an earlier parse from
		// changing the output.
		_RFC822DateFormatInternal.setTimeZone(_gmtTimeZoneInternal);

		return _RFC822DateFormatInternal.format(time);
	}

	public static synchronized Timestamp parseTimeRFC822(String time) throws ParseException {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		return new Timestamp(_RFC822DateFormatInternal.parse(time).getTime());
	}

	public static synchronized Timestamp parseTimeRFC850(String time) throws ParseException {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// Under yy, SimpleDateFormat resolves two-digit years into the window from 80 years before
		// to 20 years after the formatter was created.
		return new Timestamp(_RFC850DateFormatInternal.parse(time).getTime());
	}

	public static synchronized Timestamp parseTimeANSIC(String time) throws ParseException {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		return new Timestamp(_ANSICDateFormatInternal.parse(time).getTime());
	}

	// tries the RFC 822, RFC 850 and ANSI C formats in turn; null if none matches
	public static Timestamp parseTimeRFC2616(String time) {
		// Not synchronized itself; each attempt takes the class lock in the method it calls. A
		// null argument throws here, while text matching no layout yields null.
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// try RFC822
		try {
			return parseTimeRFC822(time);
		} catch (ParseException e) {
			try {
				return parseTimeRFC850(time);
			} catch (ParseException e2) {
				try {
					return parseTimeANSIC(time);
				} catch (ParseException e1) {
					return null;
				}
			}
		}
	}

	public static synchronized String formatTimeRFC3339(Date time) {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// Uses the UTC zone rather than GMT; both have zero offset, so the printed fields are the
		// same.
		_RFC3339DateFormatInternal.setTimeZone(_utcTimeZoneInternal);

		return _RFC3339DateFormatInternal.format(time);
	}

	public static synchronized Timestamp parseTimeRFC3339(String time) throws ParseException {
		if (time == null)
			throw new IllegalArgumentException("time must not be null"); //$NON-NLS-1$

		// Numeric fields go through the MillisecondFormatter installed in the static block, so a
		// fraction of one, two or more than three digits is scaled to milliseconds.
		return new Timestamp(_RFC3339DateFormatInternal.parse(time).getTime());
	}


	/**
	 * Returns the shared instance itself, not the internal formatter the synchronized methods use,
	 * so a change a caller makes to it reaches every later caller of this getter but not those
	 * methods.
	 */
	public static SimpleDateFormat getISO8601DateFormat() {
		return _ISO8601DateFormat;
	}

	public static SimpleDateFormat getRFC822DateFormat() {
		return _RFC822DateFormat;
	}

	public static SimpleDateFormat getRFC3339DateFormat() {
		return _RFC3339DateFormat;
	}

	public static SimpleDateFormat getRFC850DateFormat() {
		return _RFC850DateFormat;
	}

	public static SimpleDateFormat getANSICDateFormat() {
		return _ANSICDateFormat;
	}

	public static SimpleTimeZone getGMTTimeZone() {
		return _gmtTimeZone;
	}


	//Internal
	// scales the fraction-of-second field to milliseconds according to the number of digits parsed
	private static class MillisecondFormatter extends DecimalFormat {
		private static final long serialVersionUID = -7625414499144258324L;

		/**
		 * Text offset where the fraction begins; only a parse starting exactly there is scaled,
		 * since SimpleDateFormat routes every numeric field through this one number format.
		 */
		final int index;

		public MillisecondFormatter(int index) {
			this.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
			this.index = index;
		}

		@Override
		public Number parse(String text, ParsePosition pos) {
			// The start offset has to be saved first, because super.parse moves pos past the
			// digits it reads; the difference is the digit count.
			int currIndex = pos.getIndex();
			Number parsedNumber = super.parse(text, pos);
			if (parsedNumber == null || currIndex != index) {
				return parsedNumber;
			}
			// Scales by digit count so the value means milliseconds: 5 and 50 both become 500,
			// three digits pass through unchanged, and 123456 becomes round(123456 × 0.001) = 123.
			switch (pos.getIndex() - currIndex) {
			case 1:
				return new Long(parsedNumber.intValue() * 100);
			case 2:
				return new Long(parsedNumber.intValue() * 10);
			case 3:
				return parsedNumber;
			default:
				return new Long(Math.round(parsedNumber.intValue() * Math.pow(10, 3 - (pos.getIndex() - currIndex))));
			}
		}

	}

	private static final SimpleTimeZone _gmtTimeZone = new SimpleTimeZone(0, "GMT"); //$NON-NLS-1$

	private static final SimpleDateFormat _ISO8601DateFormat;
	private static final SimpleDateFormat _RFC822DateFormat;
	private static final SimpleDateFormat _RFC3339DateFormat;
	private static final SimpleDateFormat _RFC850DateFormat;
	private static final SimpleDateFormat _ANSICDateFormat;

	private static final SimpleDateFormat _ISO8601DateFormatInternal;
	private static final SimpleDateFormat _RFC822DateFormatInternal;
	private static final SimpleDateFormat _RFC3339DateFormatInternal;
	private static final SimpleDateFormat _XMLDateFormatInternal;
	private static final SimpleDateFormat _RFC850DateFormatInternal;
	private static final SimpleDateFormat _ANSICDateFormatInternal;

	/**
	 * Static initializers run in text order, so these zones must stay declared above the static
	 * block; below it they would still be null when setTimeZone runs there.
	 */
	private static final SimpleTimeZone _gmtTimeZoneInternal = new SimpleTimeZone(0, "GMT"); //$NON-NLS-1$
	private static final SimpleTimeZone _utcTimeZoneInternal = new SimpleTimeZone(0, "UTC"); //$NON-NLS-1$

	private static final NumberFormat _millisecondFormatter;

	static {
		_ISO8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH); //$NON-NLS-1$
		(_ISO8601DateFormat).setTimeZone(_gmtTimeZoneInternal);

		_RFC822DateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC822DateFormat).setTimeZone(_gmtTimeZoneInternal);

		_RFC3339DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC3339DateFormat).setTimeZone(_utcTimeZoneInternal);

		_RFC850DateFormat = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss z", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC850DateFormat).setTimeZone(_gmtTimeZoneInternal);

		_ANSICDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH); //$NON-NLS-1$
		(_ANSICDateFormat).setTimeZone(_gmtTimeZoneInternal);

		_ISO8601DateFormatInternal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH); //$NON-NLS-1$
		(_ISO8601DateFormatInternal).setTimeZone(_gmtTimeZoneInternal);

		_RFC822DateFormatInternal = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC822DateFormatInternal).setTimeZone(_gmtTimeZoneInternal);

		_RFC3339DateFormatInternal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC3339DateFormatInternal).setTimeZone(_utcTimeZoneInternal);

		_XMLDateFormatInternal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH); //$NON-NLS-1$
		(_XMLDateFormatInternal).setTimeZone(_gmtTimeZoneInternal);

		_RFC850DateFormatInternal = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss z", Locale.ENGLISH); //$NON-NLS-1$
		(_RFC850DateFormatInternal).setTimeZone(_gmtTimeZoneInternal);

		_ANSICDateFormatInternal = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH); //$NON-NLS-1$
		(_ANSICDateFormatInternal).setTimeZone(_gmtTimeZoneInternal);

		// The quotes around T are in the pattern but not in the text, so the fraction's text
		// offset is its pattern offset minus 2: S sits at 22 in the pattern and the fraction
		// starts at 20 in text shaped like yyyy-MM-ddTHH:mm:ss.SSSZ.
		_millisecondFormatter = new MillisecondFormatter(_RFC3339DateFormatInternal.toPattern().indexOf('S') - 2);
		// Integer-only parsing stops each number at the decimal point; without it the seconds
		// field would read 05.123 as one decimal and swallow the fraction. SimpleDateFormat's own
		// default number format is integer-only in the same way.
		_millisecondFormatter.setParseIntegerOnly(true);
		_RFC3339DateFormatInternal.setNumberFormat(_millisecondFormatter);
		_RFC3339DateFormat.setNumberFormat(_millisecondFormatter);
	}

	// time only for timestamps from today, date and time otherwise
	public static String getDisplayDateTime(long timestamp, Locale locale) {
		// Both calendars use the JVM's default time zone, so "today" is judged in that zone, not
		// GMT.
		Calendar now = Calendar.getInstance(locale);
		Calendar ts = Calendar.getInstance(locale);
		Date tsDate = new Date(timestamp);
		now.setTime(new Date());
		ts.setTime(tsDate);

		// Day, month and year must all match; a timestamp later on the same day, even in the
		// future, also gets the time-only form.
		if (ts.get(Calendar.DATE) == now.get(Calendar.DATE) && ts.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& ts.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(tsDate);
		}
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(tsDate);
	}

}
