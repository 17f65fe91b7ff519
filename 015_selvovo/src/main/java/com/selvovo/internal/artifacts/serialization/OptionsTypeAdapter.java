/*
 * Reads and writes an option list of labelled values, delegating each element to the
 * ValueWithLabel adapter of the shared Gson. Reading accepts both a bare array and an object that
 * wraps the array under "values"; writing always produces the bare array.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OptionsTypeAdapter extends AbstractTypeAdapter<Options> {

    private static final String PROPERTY_NAME_VALUES = "values";

    private final Gson gson;

    public OptionsTypeAdapter(Gson gson) {
        // A null Gson is rejected here with NullPointerException, since every element read and
        // write goes through it.
        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected Options readValue(JsonReader reader) throws IOException {
        List<ValueWithLabel> values = new ArrayList<ValueWithLabel>();

        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            // values wrapped in an object
            reader.beginObject();

            // The wrapper must hold "values" as its first key, or IllegalStateException is thrown;
            // a further key after the array makes endObject fail.
            String name = reader.nextName();
            Preconditions.checkState(PROPERTY_NAME_VALUES.equals(name), "Expected \"%s\" but got \"%s\"",
                    PROPERTY_NAME_VALUES, name);

            readValues(reader, values);

            reader.endObject();

        } else {
            // plain array of values
            readValues(reader, values);
        }

        return Options.create(values);
    }

    private void readValues(JsonReader reader, List<ValueWithLabel> values) throws IOException {
        reader.beginArray();
        // Loops until the closing bracket, so an empty array yields empty Options.
        while (reader.peek() != JsonToken.END_ARRAY) {
            values.add(gson.getAdapter(ValueWithLabel.class).read(reader));
        }
        reader.endArray();
    }

    @Override
    protected void writeValue(JsonWriter writer, Options options) throws IOException {
        writer.beginArray();
        for (ValueWithLabel value : options) {
            gson.getAdapter(ValueWithLabel.class).write(writer, value);
        }
        writer.endArray();
    }
}
