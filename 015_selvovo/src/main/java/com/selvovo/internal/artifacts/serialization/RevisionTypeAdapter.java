/*
 * Serializes the three Revision kinds as a JSON object with a "type" tag and a "value". The "time"
 * tag carries epoch milliseconds, "version" carries a number and "string" carries a string.
 * writeValue emits "type" before "value", the same order in which readValue reads them, and
 * readValue dispatches on the tag to the matching Revision factory. getSupportedTypes lists
 * Revision and the three concrete classes that writeValue handles.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.internal.artifacts.types.NumericRevision;
import com.selvovo.internal.artifacts.types.StringRevision;
import com.selvovo.internal.artifacts.types.TimestampRevision;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RevisionTypeAdapter extends AbstractTypeAdapter<Revision> {

	private static final String NAME_TYPE = "type";
	private static final String NAME_VALUE = "value";
	private static final String TYPE_TIME = "time";
	private static final String TYPE_VERSION = "version";
	private static final String TYPE_STRING = "string";

	@Override
	protected void writeValue(JsonWriter writer, Revision value) throws IOException {
		writer.beginObject();
		writer.name(NAME_TYPE);
		if (value instanceof TimestampRevision) {
			writer.value(TYPE_TIME);
			writer.name(NAME_VALUE);
			// Date.getTime gives epoch milliseconds; for example, a revision 1000 ms past the
			// epoch is written as {"type":"time","value":1000} and read back through new
			// Date(1000).
			writer.value(((TimestampRevision) value).getValue().getTime());
		} else if (value instanceof NumericRevision) {
			writer.value(TYPE_VERSION);
			writer.name(NAME_VALUE);
			writer.value(((NumericRevision) value).getValue());
		} else if (value instanceof StringRevision) {
			writer.value(TYPE_STRING);
			writer.name(NAME_VALUE);
			writer.value(((StringRevision) value).getValue());
		} else {
			// Any other Revision implementation is rejected, so only the three classes tested
			// above can be written.
			throw new IllegalStateException(MessageFormat.format("Not supported: {0}", value.getClass().getName()));
		}
		writer.endObject();
	}

	@Override
	protected Revision readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(reader);
		String type = mapReader.readString(NAME_TYPE);
		final Revision revision;
		if (TYPE_TIME.equals(type)) {
			// The stored long is turned back into a Date before being passed to
			// Revision.timeBased, mirroring the getTime call in writeValue.
			revision = Revision.timeBased(new Date(mapReader.readLong(NAME_VALUE)));
		} else if (TYPE_VERSION.equals(type)) {
			revision = Revision.numberBased(mapReader.readLong(NAME_VALUE));
		} else if (TYPE_STRING.equals(type)) {
			revision = Revision.stringBased(mapReader.readString(NAME_VALUE));
		} else {
			// An unrecognised tag, for example "date", is reported as malformed JSON rather than
			// defaulting to one of the kinds.
			throw new JsonParseException(
					MessageFormat.format("Expected a valid type name but found \"{0}\"", type));
		}
		reader.endObject();
		return revision;
	}

	/**
	 * Revision together with the three concrete classes handled by the instanceof branches in
	 * writeValue.
	 */
	static List<Class<?>> getSupportedTypes() {
		return Arrays.asList(Revision.class, StringRevision.class, NumericRevision.class, TimestampRevision.class);
	}
}
