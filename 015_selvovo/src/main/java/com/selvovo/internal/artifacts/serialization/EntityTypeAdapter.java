/*
 * Converts entities to and from a flat JSON object keyed by field identity, choosing a Gson
 * adapter for each field from that field's declared type. readValue gets a fresh mutable working
 * copy from the subclass and fills it through readAttributes, checked against that copy's schema.
 * It then hands the copy back to the subclass to build the entity. writeValue passes the entity's
 * schema fields to writeAttributes. Multi-value fields appear as JSON arrays whose items use the
 * component type's adapter. The two static helpers are public and take the Gson instance as an
 * argument, so they need no adapter instance.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A delegating TypeAdapter that reads and writes entity serialized form.
 * 
 */
public abstract class EntityTypeAdapter<W extends MutableEntity, E extends Entity> extends AbstractTypeAdapter<E> {
    private final Gson gson;

    protected EntityTypeAdapter(Gson gson) {
        this.gson = Preconditions.checkNotNull(gson);
    }

    /**
     * Builds the finished entity from the filled working copy; called once per read, after every
     * attribute in the input has been set.
     */
    protected abstract E createEntity(W workingCopy);

    protected abstract W createWorkingCopy();

    @SuppressWarnings("rawtypes")
    @Override
    @NonNull
    protected E readValue(@Nullable JsonReader in) throws IOException {
        // The schema comes from the working copy itself, so the subclass's choice of working copy
        // decides which field identities the input may contain.
        W workingCopy = createWorkingCopy();
        Schema schema = workingCopy.getSchema();
        readAttributes(gson, Preconditions.checkNotNull(in), schema, workingCopy);
        return createEntity(workingCopy);
    }

    @SuppressWarnings({ "unchecked" })
    private static <V> void setAttributeValue(MutableEntity workingCopy, Field<V> field, Object value) {
        // Class.cast throws ClassCastException when the decoded value is not an instance of the
        // field's type; for a multi-value field the value is an ArrayList, so that field's type
        // must accept it.
        workingCopy.setAttribute(field, field.getType().cast(value));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void writeValue(JsonWriter out, E value) throws IOException {
        writeAttributes(gson, out, value, value.getSchema().getFields());
    }

    public static void readAttributes(Gson gson, JsonReader in, Schema schema, MutableEntity workingCopy)
            throws IOException {
        // Every member name in the object must be a field identity of the schema, or the read
        // aborts with JsonParseException; schema fields absent from the input are simply left
        // unset.
        in.beginObject();
        while (in.hasNext()) {
            String fieldName = in.nextName();
            Field<?> field = schema.getFieldByIdentity(fieldName);

            if (field == null) {
                throw new JsonParseException(MessageFormat.format("Field {0} is not valid for {1}", fieldName, schema));
            }
            Object value;
            if (field.isMultiValue()) {
                List<Object> listValue = new ArrayList<>();
                // Items are decoded one at a time with the component type's adapter, e.g.
                // ["a","b"] for a String component yields a two-element list; an empty array
                // yields an empty list, not null.
                in.beginArray();
                TypeAdapter<?> itemAdapter = gson.getAdapter(TypeToken.get(field.getComponentType()));
                while (in.hasNext()) {
                    listValue.add(itemAdapter.read(in));
                }
                in.endArray();

                value = listValue;
            } else {
                TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(field.getType()));
                value = valueAdapter.read(in);
            }
            setAttributeValue(workingCopy, field, value);
        }
        in.endObject();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void writeAttributes(Gson gson, JsonWriter out, Entity value, List<Field<?>> fields)
            throws IOException {
        out.beginObject();
        // Write fields in consistent field order for determinism
        for (Field<?> field : Ordering.natural().sortedCopy(fields)) {
            // Empty attributes are left out of the output entirely, so when the object is read
            // back they stay unset in the working copy.
            if (!value.isAttributeEmpty(field)) {
                Object attr = value.getAttributeChecked(field);
                out.name(field.getIdentity());
                if (field.isMultiValue()) {
                    out.beginArray();
                    TypeAdapter itemAdapter = gson.getAdapter(TypeToken.get(field.getComponentType()));
                    // The attribute of a multi-value field is treated as a Collection, and each
                    // element is written with the raw adapter of the component type.
                    for (Object item : (Collection<?>) attr) {
                        itemAdapter.write(out, item);
                    }
                    out.endArray();
                } else {
                    TypeAdapter valueAdapter = gson.getAdapter(TypeToken.get(field.getType()));
                    valueAdapter.write(out, attr);
                }
            }
        }
        out.endObject();
    }
}
