/*
 * Serializes an entity together with its schema in one JSON object, so a reader can rebuild the
 * entity without knowing the schema in advance. readValue reads the schema and a created flag and
 * asks the subclass for a builder for that schema. It then fills the builder's attributes and lets
 * the subclass produce the entity. writeValue writes the same pieces through JsonMapWriter.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;

import java.io.IOException;

import org.eclipse.jdt.annotation.NonNull;

public abstract class EntityWithSchemaTypeAdapter<W extends MutableEntity, E extends Entity> extends
        AbstractTypeAdapter<E> {
    private static final String CREATED = "created";

    private final Gson gson;

    public EntityWithSchemaTypeAdapter(Gson gson) {
        this.gson = Preconditions.checkNotNull(gson);
    }

    @NonNull
    @Override
    protected E readValue(JsonReader in) throws IOException {
        in.beginObject();
        JsonMapReader reader = JsonMapReader.create(gson, in);
        Schema schema = reader.readSchema();
        // Created defaults to true when absent, which matches writeValue: it writes the flag only
        // when the flag is false.
        boolean created = reader.readOptionalBoolean(CREATED, true);
        W workingCopy = createEntityBuilder(schema, created);
        reader.readAttributes(workingCopy);
        E entity = createEntity(workingCopy);
        in.endObject();
        // A subclass that returns null from createEntity fails here with NullPointerException, so
        // null never passes the NonNull return contract.
        return Preconditions.checkNotNull(entity);
    }

    @Override
    protected void writeValue(JsonWriter out, E entity) throws IOException {
        boolean created = isCreated(entity);
        out.beginObject();
        JsonMapWriter writer = JsonMapWriter.create(gson, out);
        writer.writeSchema(entity.getSchema());
        if (!created) {
            writer.write(CREATED, created);
        }
        writer.writeAttributes(entity);
        out.endObject();
    }

    protected abstract boolean isCreated(E entity);

    protected abstract E createEntity(W workingCopy);

    protected abstract W createEntityBuilder(Schema schema, boolean created);
}
