/*
 * Parses the author line that opens a comment: a name, an optional username in angle brackets, a
 * date with an optional time, then a colon. createMetaPattern joins a name group, a date group
 * built from the repository's date regex or a generic numeric date, and a delimiter group ending
 * after the colon. parseDate then tries several SimpleDateFormat patterns on the date text. The
 * matched length tells AlmCommentFactory where the body starts, and any failure yields the empty
 * instance.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

class AlmCommentMetadata {

	/**
	 * Dates in earlier years are rejected, so a wrong format guess falls through to the next
	 * format.
	 */
	private static final int LOWEST_POSSIBLE_COMMENT_YEAR = 1950;
	static final String OPTION_PROPERTY_DATE_REGEX = "pattern";

	private static final String PATTERN_HTML_SPACE = "(?:\\s|\u00A0)";

	private static final String META_NAME_PART = "(.*?)";

	/**
	 * Digits, then optional digits or / - . characters, ending in a digit. The whole part may be
	 * empty.
	 */
	private static final String META_DATE_PART = "(?:\\d+(\\d|/|-|\\.)*?\\d)?";
	private static final String META_OPTIONAL_TIME_PART = "(?:\\s\\d+:\\d+(?:[aApP][mM])?)?";

	/**
	 * Optional spaces, an optional dot, the ':' and any spaces after it. This is the last
	 * capturing group of the full pattern.
	 */
	private static final String META_DELIMITER_PART = "((?:\\s|\u00A0)*"
			+ "(?:\\.(?:\\s|\u00A0)*)?:" + "(?:\\s|\u00A0)*)";

	/**
	 * Either optional comma plus at least one space, or a comma with optional spaces.
	 */
	private static final String META_NAME_DATE_DELIMITER = "(?:(?:,?(?:\\s|\u00A0)+)|(?:,(?:\\s|\u00A0)*))";

	/**
	 * Group 2 is the username between angle brackets, written raw or as HTML entities, with
	 * surrounding spaces excluded.
	 */
	private static final Pattern USERNAME_PATTERN = Pattern.compile("(&lt;|<)(?:\\s|\u00A0)*(.*?)(?:\\s|\u00A0)*(&gt;|>)");

	private static final List<String> DATE_FORMATS = ImmutableList.of("yyyy/MM/dd", "yyyy.MM.dd", "MM/dd/yy",
			"yy-MM-dd", "dd.MM.yy");

	@Nullable
	private final String username;
	@Nullable
	private final String name;
	@Nullable
	private final Date date;
	private final int length;

	AlmCommentMetadata(@Nullable String name, @Nullable String username, @Nullable Date date, int length) {
		this.name = name;
		this.username = username;
		this.date = date;
		this.length = length;
	}

	/**
	 * Empty metadata with length 0.
	 */
	AlmCommentMetadata() {
		this(null, null, null, 0);
	}

	@Nullable
	public Date getDate() {
		return date;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getUsername() {
		return username;
	}

	public int getLength() {
		return length;
	}

	public boolean isEmpty() {
		return name == null && username == null && date == null;
	}

	public static AlmCommentMetadata parse(ValueWithLabel dateFormat, String text) {
		Preconditions.checkNotNull(dateFormat);

		Pattern metaPattern = createMetaPattern(dateFormat);
		Matcher matcher = metaPattern.matcher(text);
		// matches() needs the whole text to fit, with the trailing .* taking the comment text
		// after the delimiter. Group 2 holds the date and time text.
		if (matcher.matches()) {
			String namePart = matcher.group(1);
			String datePart = matcher.group(2);
			Date date = parseDate(dateFormat, datePart);
			if (date != null) {
				return parseMetadataWithDate(matcher, namePart, date);
			}
		}
		return new AlmCommentMetadata();
	}

	/**
	 * With a bracketed username, the text before it is the name, and the name falls back to the
	 * username when blank. Without brackets, both get the whole cleaned name part.
	 */
	protected static AlmCommentMetadata parseMetadataWithDate(Matcher matcher, String namePart, Date date) {
		String username;
		String name;

		Matcher usernameMatcher = USERNAME_PATTERN.matcher(namePart);
		if (usernameMatcher.find()) {
			username = cleanString(usernameMatcher.group(2));
			name = cleanString(namePart.substring(0, usernameMatcher.start()));
			if (name == null) {
				name = username;
			}
		} else {
			username = name = cleanString(namePart);
		}

		// The last group is the delimiter, so the length runs through ':' and the spaces after it.
		// This holds whatever groups the configured date regex has. Example:
		// "John <jdoe>, 2014/05/12: hi" gives John, jdoe and length 25.
		return new AlmCommentMetadata(name, username, date, matcher.end(matcher.groupCount()));
	}

	private static Pattern createMetaPattern(ValueWithLabel dateFormat) {
		// The format's pattern property is a regex tried before the generic numeric date. The date
		// and optional time are captured together in group 2, and they may be wrapped in
		// parentheses.
		String dateFormatRegex = dateFormat.getProperty(OPTION_PROPERTY_DATE_REGEX);
		final String datePart = "\\(?(("
				+ "(?:" + dateFormatRegex + ")|(?:"
				+ META_DATE_PART
				+ "))"
				+ META_OPTIONAL_TIME_PART
				+ ")\\)?";
		final String namePart = META_NAME_PART;
		final String metaPattern = namePart + META_NAME_DATE_DELIMITER + datePart + META_DELIMITER_PART + ".*";
		return Pattern.compile(metaPattern);
	}

	@Nullable
	private static String cleanString(String input) {
		return Strings.emptyToNull(HtmlStrings.cleanString(input));
	}

	@Nullable
	private static Date parseDate(ValueWithLabel primaryFormat, String datePart) {
		List<String> allFormats = Lists.newArrayListWithCapacity(DATE_FORMATS.size() + 1);
		allFormats.add(primaryFormat.getId());
		allFormats.addAll(DATE_FORMATS);

		List<String> timeParts = ImmutableList.of(" hh:mma", " HH:mm", "");

		for (String dateFormat : allFormats) {
			for (String timePart : timeParts) {
				Date date;
				try {
					// Locale.US keeps the AM/PM markers fixed whatever the default locale is. A
					// ParseException just moves on to the next combination.
					date = new SimpleDateFormat(dateFormat + timePart, Locale.US).parse(datePart);

					if (dateIsReasonable(date)) {
						return date;
					}
				} catch (ParseException e) {
				}
			}
		}
		return null;
	}

	/**
	 * The year is read in the default time zone.
	 */
	private static boolean dateIsReasonable(Date date) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		if (year >= LOWEST_POSSIBLE_COMMENT_YEAR) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public String toString() {
		return Objects.toStringHelper(AlmCommentMetadata.class)
						  .add("name", name)
						  .add("username", username)
						  .add("date", date)
						  .toString();
	}

}
