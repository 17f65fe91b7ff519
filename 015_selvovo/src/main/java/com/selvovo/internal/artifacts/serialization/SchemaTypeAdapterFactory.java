/*
 * Package-private Gson factory that binds Schema as its handled type and creates a
 * SchemaTypeAdapter on the Gson instance it receives.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

class SchemaTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public SchemaTypeAdapterFactory() {
        super(Schema.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new SchemaTypeAdapter(gson);
    }
}
