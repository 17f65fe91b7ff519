/*
 * Stores a File as its path string and reads it back by wrapping that string in a new File, so a
 * relative path stays relative across a round trip.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;

import java.io.File;
import java.io.IOException;

/**
 * {@link com.google.gson.stream.JsonReader#nextString()} adaptor for {@link java.io.File}.
 */
public class FileTypeAdapter extends AbstractTypeAdapter<File> {

    @Override
    protected File readValue(JsonReader reader) throws IOException {
        return new File(reader.nextString());
    }

    @Override
    protected void writeValue(JsonWriter writer, File value) throws IOException {
        writer.value(value.getPath());
    }
}
