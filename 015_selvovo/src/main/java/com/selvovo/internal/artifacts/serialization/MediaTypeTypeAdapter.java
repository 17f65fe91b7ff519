package com.selvovo.internal.artifacts.serialization;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.types.MediaType;

import java.io.IOException;

/**
 * {@link com.google.gson.TypeAdapter} for {@link com.selvovo.artifacts.types.MediaType MediaType} objects. Encodes the
 * value of {@link MediaType#toString()} using
 * {@link com.google.gson.stream.JsonWriter#value(String) JsonWriter.value(String)}.
 */
public class MediaTypeTypeAdapter extends AbstractTypeAdapter<MediaType> {

    @Override
    protected MediaType readValue(JsonReader reader) throws IOException {
        // Reading relies on MediaType.parse accepting the string that toString produces on write.
        return MediaType.parse(reader.nextString());
    }

    @Override
    protected void writeValue(JsonWriter writer, MediaType value) throws IOException {
        writer.value(value.toString());
    }
}
