/*
 * Converts Dates to and from UTC strings in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, with JSON null
 * standing for a null Date. Each thread lazily gets its own SimpleDateFormat, since that class is
 * not thread-safe, and the format uses a purely Gregorian calendar. For instants before year 1,
 * write turns the year-of-era into a signed year.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

class DateTimeTypeAdapter extends TypeAdapter<Date> {

	// Start of year 1 AD in milliseconds since the epoch; earlier dates are written with a signed year
	private static final long INSTANT_OF_AD = -62135596800000L;
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Holds one format per thread and is filled on first use by getDateFormat.
	 */
	private final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>();

	@Override
	public void write(JsonWriter out, @Nullable Date value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			String str = getDateFormat().format(value);
			if (value.getTime() < INSTANT_OF_AD) {
				// The pattern's yyyy prints the year of era, so BC years are shifted down by one
				// and given a minus sign; for example, 2 BC formats as 0002 and is written as
				// -0001.
				str = String.format("-%04d%s", Integer.parseInt(str.substring(0, 4)) - 1, str.substring(4));
			}
			out.value(str);
		}
	}

	@Override
	@Nullable
	public Date read(JsonReader in) throws IOException {
		JsonToken token = in.peek();

		if (token == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		String str = in.nextString();
		try {
			return getDateFormat().parse(str);
		} catch (ParseException ex) {
			// Parse failures are rethrown as JsonParseException, with the offending string in the
			// message.
			throw new JsonParseException(MessageFormat.format("Expected a valid dateTime: {0}", str), ex);
		}
	}

	private DateFormat getDateFormat() {
		if (dateFormat.get() == null) {
			dateFormat.set(createDateFormat());
		}
		return dateFormat.get();
	}

	private SimpleDateFormat createDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
		format.setCalendar(createGregorianCalendar());
		return format;
	}

	private GregorianCalendar createGregorianCalendar() {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// Moving the Gregorian change to the earliest possible date makes the calendar Gregorian
		// for every date, with no switch to Julian rules for early dates.
		gregorianCalendar.setGregorianChange(new Date(Long.MIN_VALUE));
		gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		return gregorianCalendar;
	}
}
