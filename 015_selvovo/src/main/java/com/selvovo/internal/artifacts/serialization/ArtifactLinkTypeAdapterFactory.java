/*
 * Gson factory that gives the base factory ArtifactLink as its handled type and, when asked,
 * builds an ArtifactLinkTypeAdapter around the Gson instance it is handed.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;
import com.selvovo.artifacts.types.ArtifactLink;

public class ArtifactLinkTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public ArtifactLinkTypeAdapterFactory() {
        super(ArtifactLink.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new ArtifactLinkTypeAdapter(gson);
    }

}
