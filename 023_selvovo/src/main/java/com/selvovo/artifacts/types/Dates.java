package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Joiner;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides a simple, standard API for parsing/formatting dates.
 */
public class Dates {

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format.
	 */
	public static final String ISO_8601_DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format with no milliseconds values.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_NO_MS = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format with no milliseconds values or no
	 * time zone.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_NO_MS_NO_Z = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_LENIENT = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format. Note that milliseconds are
	 * omitted.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_LENIENT_NO_MS = "yyyy-MM-dd'T'HH:mm:ssX";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format with a literal Z.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_LITERAL_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/**
	 * The following pattern is useful for serializing date/times into ISO 8601 format with a literal Z. Note that
	 * milliseconds are omitted.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_LITERAL_Z_NO_MS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	/**
	 * A date/time with a space instead of the literal T and no milliseconds.
	 */
	public static final String ISO_8601_DATETIME_PATTERN_NO_LITERAL_T_NO_MS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * An iso8601 date.
	 */
	public static final String ISO_8601_DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * This is midnight UTC on 1 January of year 1 in the proleptic Gregorian calendar. format
	 * compares raw epoch millis against it, whatever the configured time zone is.
	 */
	static final long INSTANT_OF_AD = -62135596800000L; // start of year 1 AD

	public static DatesBuilder newDatesBuilder() {
		return new DatesBuilder();
	}

	final List<String> patterns;

	private final TimeZone timeZone;
	private final String formatPattern;
	private final Locale locale;

	Dates(List<String> patterns, String formatPattern, TimeZone timezone, Locale locale) {
		this.patterns = patterns;
		this.locale = locale;
		this.timeZone = timezone;
		this.formatPattern = formatPattern;
	}

	/**
	 * Parses a date string.
	 */
	public Date parse(String date) throws IllegalArgumentException {
		checkNotNull(date, "Must provide a date");
		for (String pattern : patterns) {
			Date parsedDate = parse(date, newFormat(pattern));
			if (parsedDate != null) {
				return parsedDate;
			}
		}
		throw new IllegalArgumentException(MessageFormat.format("Failed to parse date ''{0}'' using patterns: {1}",
				date, Joiner.on(", ").join(patterns)));
	}

	/**
	 * Formats the specified date as a string.
	 */
	public String format(Date date) {
		checkNotNull(date, "Must provide a date");

		// Java doesn't support BC dates properly (it treats year 1 and year 0 as the same, but these years
		// refer to different eras).
		// So if we see a date that is before the start of AD, we adjust the year so Java generates correct string
		// output.

		String formattedDate = newFormat(formatPattern).format(date);
		// Example: year 1 BC is formatted as "0001" and becomes "-0000", and 2 BC becomes "-0001".
		// The check on the "yyyy" prefix keeps the regex away from patterns that don't start with
		// the year.
		if (date.getTime() < INSTANT_OF_AD && formatPattern.startsWith("yyyy")) {
			Matcher matcher = Pattern.compile("(\\d{4})(.*)").matcher(formattedDate);
			// Fails with IllegalStateException if the output doesn't begin with four digits.
			checkState(matcher.matches());
			int yearBc = Integer.parseInt(matcher.group(1));
			String remainder = matcher.group(2);
			formattedDate = String.format("-%04d%s", yearBc - 1, remainder);

		}
		return formattedDate;

	}

	@Nullable
	private Date parse(String value, DateFormat dateFormat) {
		try {
			return dateFormat.parse(value);
		} catch (ParseException e) {
			return null;
		}

	}

	/**
	 * A new SimpleDateFormat is built per call because the class keeps mutable parse state. This
	 * lets one Dates instance be shared across threads.
	 */
	private SimpleDateFormat newFormat(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		sdf.setCalendar(createGregorianCalendar());
		sdf.setTimeZone(timeZone);
		return sdf;
	}

	private GregorianCalendar createGregorianCalendar() {
		GregorianCalendar calendar = new GregorianCalendar();
		// makes the calendar proleptic Gregorian so that no Julian dates are used
		calendar.setGregorianChange(new Date(Long.MIN_VALUE));
		return calendar;
	}
}
