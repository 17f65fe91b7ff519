/*
 * Gson factory registering ArtifactSchemaScope as its handled type with the base factory; each
 * createTypeAdapter call returns a new ArtifactSchemaScopeTypeAdapter built on the given Gson.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

public class ArtifactSchemaScopeTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public ArtifactSchemaScopeTypeAdapterFactory() {
        super(ArtifactSchemaScope.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new ArtifactSchemaScopeTypeAdapter(gson);
    }

}
