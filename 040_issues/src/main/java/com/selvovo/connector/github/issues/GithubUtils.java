/*
 * Parses GitHub timestamp strings of the form yyyy-MM-dd'T'HH:mm:ss'Z' into Date values read as
 * UTC, and reports parse failures as ConnectorException.
 */
package com.selvovo.connector.github.issues;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GithubUtils {
	private GithubUtils() {
	}

	public static Date convertToDate(String value) {
		try {
			// A null value becomes "", which fails to parse and so surfaces as a
			// ConnectorException instead of a NullPointerException.
			return newDateFormat().parse(Strings.nullToEmpty(value));
		} catch (ParseException e) {
			throw new ConnectorException(MessageFormat.format("An error occurred while parsing date from Github: {0}",
					value), e);
		}
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each call gets its own instance.
	 */
	private static DateFormat newDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		// The 'Z' is matched as literal text, not read as an offset, so the zone must be set to
		// UTC here.
		format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		return format;
	}
}
