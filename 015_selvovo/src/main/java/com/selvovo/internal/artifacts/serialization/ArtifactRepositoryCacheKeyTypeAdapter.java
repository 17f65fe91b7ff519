/*
 * Write-only Gson serialization for ArtifactRepositoryCacheKey. The nested factory binds the
 * adapter to the key type and builds it with the current Gson. writeValue then hands the key's
 * EntitySnapshot to whatever adapter that Gson holds for EntitySnapshot.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;
import com.selvovo.internal.artifacts.cache.ArtifactRepositoryCacheKey;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;

import java.io.IOException;

/**
 * Only provides a {@link TypeAdapter#write(JsonWriter, Object)} implementation: the key is written as its entity
 * snapshot, and reading a key is not supported.
 */
public class ArtifactRepositoryCacheKeyTypeAdapter extends AbstractTypeAdapter<ArtifactRepositoryCacheKey> {
    private final Gson gson;

    public static class TypeAdapterFactory extends AbstractTypeAdapterFactory {

        public TypeAdapterFactory() {
            super(ArtifactRepositoryCacheKey.class);
        }

        @Override
        protected TypeAdapter<?> createTypeAdapter(Gson gson) {
            return new ArtifactRepositoryCacheKeyTypeAdapter(gson);
        }

    }

    public ArtifactRepositoryCacheKeyTypeAdapter(Gson gson) {
        // checkNotNull throws NullPointerException at once, so a missing Gson fails when the
        // adapter is built rather than on its first write.
        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected ArtifactRepositoryCacheKey readValue(JsonReader reader) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void writeValue(JsonWriter writer, ArtifactRepositoryCacheKey value) throws IOException {
        EntitySnapshot entitySnapshot = value.getEntitySnapshot();
        // The adapter is fetched on every write, so the key's JSON is exactly what Gson produces
        // for EntitySnapshot, with no wrapper object written around it.
        gson.getAdapter(EntitySnapshot.class).write(writer, entitySnapshot);

    }

}
