package com.selvovo.artifacts.serialization.spi;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Base of the artifacts {@link TypeAdapter}s: a JSON null reads as {@code null} and a {@code null} value is written as
 * JSON null, so subclasses only handle non-null values.
 */
public abstract class AbstractTypeAdapter<T> extends TypeAdapter<T> {

	@Override
	public final T read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		return readValue(reader);
	}

	@Override
	public final void write(JsonWriter writer, T value) throws IOException {
		if (value == null) {
			writer.nullValue();
		} else {
			writeValue(writer, value);
		}
	}

	protected abstract T readValue(JsonReader reader) throws IOException;

	protected abstract void writeValue(JsonWriter writer, T value) throws IOException;
}
