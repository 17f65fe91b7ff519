/*
 * Gson type adapter that writes each Date as a string from one DateFormat and reads such strings
 * back into a Date. Reading turns both JSON null and an empty string into null. Calls into the
 * format go through a private lock, because a DateFormat keeps mutable state while formatting or
 * parsing.
 */
package com.selvovo.artifacts.rest.json;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

class DateTypeAdapter extends TypeAdapter<Date> {
	private final DateFormat dateFormt;
	private final Object lock = new Object();

	DateTypeAdapter(DateFormat format) {
		this.dateFormt = checkNotNull(format);
	}

	@Override
	public void write(@Nullable JsonWriter out, @Nullable Date value) throws IOException {
		if (value == null) {
			checkNotNull(out).nullValue();
			return;
		}
		// Null values return before this point, so only actual formatting takes the lock.
		synchronized (lock) {
			checkNotNull(out).value(dateFormt.format(value));
		}
	}

	@Override
	public @Nullable Date read(@Nullable JsonReader in) throws IOException {
		JsonReader reader = checkNotNull(in);
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		String dateString = reader.nextString();
		// An empty string is treated like JSON null instead of being handed to the parser as a
		// failure.
		if (dateString.isEmpty()) {
			return null;
		}
		try {
			synchronized (lock) {
				return dateFormt.parse(dateString);
			}
		} catch (ParseException e) {
			// A parse failure surfaces as Gson's JsonParseException, with the offending text
			// quoted in the message.
			throw new JsonParseException(MessageFormat.format("Cannot parse date value \"{0}\"", dateString), e);
		}
	}
}
