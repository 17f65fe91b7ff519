package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The metadata for a single HP ALM comment.
 */
class HpAlmCommentMetadata {
	/**
	 * Parsed dates before this year are rejected, so a format that misreads the text moves on to
	 * the next format or time suffix instead of returning a nonsense date.
	 */
	private static final int LOWEST_POSSIBLE_COMMENT_YEAR = 1950;

	/**
	 * Key of the property on a date format value that holds the regex matching that format's date
	 * text.
	 */
	static final String OPTION_PROPERTY_DATE_REGEX = "pattern";

	/**
	 * Matches a regular space or a non-breaking space.
	 */
	private static final String PATTERN_HTML_SPACE = "(?:\\s|\u00a0)";

	/**
	 * The submitter name group pattern.
	 */
	private static final String META_NAME_PART = "(.*?)";

	/**
	 * The optional time part of the overall meta string.
	 */
	private static final String META_OPTIONAL_TIME_PART = "(?:\\s\\d+:\\d+(:\\d+)?(?:[aApP][mM])?)?";

	/**
	 * The delimiter separating the user and the comment.
	 */
	private static final String META_DELIMITER_PART = "(" + PATTERN_HTML_SPACE + "*" + "(?:\\."
			+ PATTERN_HTML_SPACE + "*)?" + ":" + PATTERN_HTML_SPACE + "*)";

	/**
	 * The meta name and date delimiter.
	 */
	private static final String META_NAME_DATE_DELIMITER = "(?:(?:,?" + PATTERN_HTML_SPACE + "+)|(?:,"
			+ PATTERN_HTML_SPACE + "*))";

	/**
	 * A pattern for extracting the username portion, enclosed in angle brackets, of an ALM meta
	 */
	private static final Pattern USERNAME_PATTERN = Pattern.compile("(&lt;|<)" + PATTERN_HTML_SPACE + "*(.*?)"
			+ PATTERN_HTML_SPACE + "*(&gt;|>)");

	@Nullable
	private final String username;
	@Nullable
	private final String name;
	@Nullable
	private final Date date;
	private final int length;

	HpAlmCommentMetadata(@Nullable String name, @Nullable String username, @Nullable Date date, int length) {
		this.name = name;
		this.username = username;
		this.date = date;
		this.length = length;
	}

	/**
	 * Create a comment metadata object with empty properties.
	 */
	HpAlmCommentMetadata() {
		this(null, null, null, 0); // copy used when unable to parse
	}

	@Nullable
	public Date getDate() {
		return date;
	}

	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * @return the commenting user's username, which may not be the same as the comment user's name.
	 */
	@Nullable
	public String getUsername() {
		return username;
	}

	/**
	 * @return the length of the original comment meta
	 */
	public int getLength() {
		return length;
	}

	public boolean isEmpty() {
		return name == null && username == null && date == null;
	}

	/**
	 * Returns empty metadata (isEmpty true, length 0) unless the whole text matches and some
	 * format parses the date. The trailing ".*" in the pattern lets the comment body follow the
	 * meta.
	 */
	public static HpAlmCommentMetadata parse(ValueWithLabel dateFormat, TimeZone timeZone, String text) {
		Preconditions.checkNotNull(dateFormat);

		HpAlmCommentDateFormatProvider dateFormatProvider = HpAlmCommentDateFormatProvider.getDateFormatProvider();
		Pattern metaPattern = createMetaPattern(dateFormat, dateFormatProvider);

		Matcher matcher = metaPattern.matcher(text);
		if (matcher.matches()) {
			String namePart = matcher.group(1);
			String datePart = matcher.group(2);
			Date date = parseDate(dateFormat, timeZone, datePart, dateFormatProvider);
			if (date != null) {
				return parseMetadataWithDate(matcher, namePart, date);
			}
		}
		return new HpAlmCommentMetadata();
	}

	protected static HpAlmCommentMetadata parseMetadataWithDate(Matcher matcher, String namePart, Date date) {
		String username = null;
		String name = null;

		// Extract the meta name and username
		Matcher usernameMatcher = USERNAME_PATTERN.matcher(namePart);
		// Only the first bracketed segment counts, in raw or HTML-escaped brackets. Text before it
		// is the display name, falling back to the username when blank. With no brackets, name and
		// username are both the whole cleaned name part.
		if (usernameMatcher.find()) {
			username = cleanString(usernameMatcher.group(2));
			name = cleanString(namePart.substring(0, usernameMatcher.start()));
			if (name == null) {
				name = username;
			}
		} else {
			name = cleanString(namePart);
			username = name;
		}

		// The length is the end of group 5, taken as the delimiter, which is where the comment
		// body starts. The count includes any capturing groups in the configured date regex and
		// the provider's date part, so adding or removing a group there shifts this index.
		return new HpAlmCommentMetadata(name, username, date, matcher.end(5));
	}

	private static Pattern createMetaPattern(ValueWithLabel dateFormat,
			HpAlmCommentDateFormatProvider dateFormatProvider) {
		// Add optional parentheses around the date to support more metadata styles.
		String dateFormatRegex = dateFormat.getProperty(OPTION_PROPERTY_DATE_REGEX);
		// The date group accepts either the configured regex or the provider's generic date part,
		// then an optional time, all optionally wrapped in parentheses.
		String datePart = "\\(?" + "(" + "(?:" + "(?:" + dateFormatRegex + ")" + "|(?:"
				+ dateFormatProvider.getMetaDatePart() + ")" + ")" + META_OPTIONAL_TIME_PART + ")" + "\\)?";

		// The name group is lazy, so it ends at the first delimiter and date that let the rest of
		// the text match.
		return Pattern.compile(META_NAME_PART + META_NAME_DATE_DELIMITER + datePart + META_DELIMITER_PART + ".*");
	}

	@Nullable
	private static String cleanString(String input) {
		return Strings.emptyToNull(HpAlmHtmlStrings.cleanString(input));
	}

	@Nullable
	private static Date parseDate(ValueWithLabel primaryFormat, TimeZone timeZone, String datePart,
			HpAlmCommentDateFormatProvider dateFormatProvider) {
		List<String> allFormats = new ArrayList<String>();
		// The configured format is tried first, so its reading wins for dates that several formats
		// could parse.
		allFormats.add(primaryFormat.getId());
		allFormats.addAll(dateFormatProvider.getAdditionalDateFormats());

		// List of the time formats to attempt to parse the date with
		List<String> timeParts = ImmutableList.of(" hh:mm:ssa", " HH:mm:ss", " hh:mma", " HH:mm", "");

		// SimpleDateFormat.parse(String) may stop before the end of the text. Longer time suffixes
		// therefore come first; otherwise the date-only "" suffix would accept the text and
		// silently drop its time.
		for (String dateFormat : allFormats) {
			for (String timePart : timeParts) {
				try {
					Date date = parseDate(dateFormat, timePart, timeZone, datePart);
					if (!dateIsReasonable(date)) {
						continue;
					}
					return date;
				} catch (ParseException e) {
					/* Don't care */
				}
			}
		}
		return null;
	}

	private static Date parseDate(String dateFormat, String timePart, TimeZone timeZone, String date)
			throws ParseException {
		try {
			// Locale.US keeps AM/PM markers and month names parseable whatever the default locale
			// is. A new formatter per call shares no state between threads.
			SimpleDateFormat format = new SimpleDateFormat(dateFormat + timePart, Locale.US);
			format.setTimeZone(timeZone);
			return format.parse(date);
		} catch (IllegalArgumentException e) {
			// This exception is not caught by the format loop, so an invalid format pattern aborts
			// the parse rather than being skipped.
			throw new IllegalArgumentException(dateFormat + " is not a valid Date format: " + e.getMessage(), e);
		}
	}

	private static boolean dateIsReasonable(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		return year >= LOWEST_POSSIBLE_COMMENT_YEAR;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(HpAlmCommentMetadata.class) //
				.add("name", name) //
				.add("username", username) //
				.add("date", date) //
				.toString();
	}

}
